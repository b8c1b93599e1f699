/*
 * Pairs a GPUImageFilter instance with an int value named idR.
 */
package com.lb.duoduo.module.Entity;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 类的描述：滤镜实体
 */
public class GuiHEntity {
    public GPUImageFilter gPUImageFilter;
    public int idR;
}
