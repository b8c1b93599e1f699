package com.lb.duoduo.module.Entity;

/**
 * 托管界面，幼儿园列表实体类
 *
 */
public class NurserySchoolEntity {
}
