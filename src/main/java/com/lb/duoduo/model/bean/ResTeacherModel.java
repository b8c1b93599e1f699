/*
 * Serializable wrapper of a teacher list reply: an id, an error code, the TeacherModel list and an
 * index.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;
import java.util.List;

public class ResTeacherModel implements Serializable {
 public   String                 id;
 public int                 errorCode;
 public List<TeacherModel>  data;
 public int index;
}
