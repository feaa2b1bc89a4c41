package com.belrero.cst.util;

public class AnimationHelper {
}
