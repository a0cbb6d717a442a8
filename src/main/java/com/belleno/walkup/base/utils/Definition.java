package com.belleno.walkup.base.utils;

/**
 * 音效编号（SoundsUtils.startSounds）
 */
public class Definition {
	/** sound_visa_right */
	public static final int VISA_ANSWER_YES = 12;
	/** sound_visa_wrong */
	public static final int VISA_ANSWER_NO = 13;
}
