/*
 * Per-class flags for cart, note and tip, keyed by class_id.
 */
package com.lb.duoduo.module.Entity;

public class ClassSnsTip {
	public String	class_id;
	public boolean	cart, note, tip;
}
