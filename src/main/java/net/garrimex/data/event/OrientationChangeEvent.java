package net.garrimex.data.event;

/**
 * 屏幕方向改变
 */
public class OrientationChangeEvent {
}
