/*
 * Pairs a code string with a list of FileManagerEntity files.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 *文件管理
 */
public class BaseFileManagerEntity {
	public String code;
	public List<FileManagerEntity> data;
}
