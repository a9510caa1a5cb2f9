/*
 * Serializable holder for three int grade values. Fields start at zero, and the setters store
 * whatever is passed, with no range checks.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class Contribution implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int grade;
	private int grade_per;
	private int grade_times;
	
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getGrade_per() {
		return grade_per;
	}
	public void setGrade_per(int grade_per) {
		this.grade_per = grade_per;
	}
	public int getGrade_times() {
		return grade_times;
	}
	public void setGrade_times(int grade_times) {
		this.grade_times = grade_times;
	}
}
