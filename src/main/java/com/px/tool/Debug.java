/*
 * Holds a single static switch that other code can read to choose preset input.
 */
package com.px.tool;

public class Debug {
	//若input_default为false则使用真实的input输入，否则使用预置的
	public static boolean input_default = false;
}
