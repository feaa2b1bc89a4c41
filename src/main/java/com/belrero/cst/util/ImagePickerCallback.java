package com.belrero.cst.util;

public interface ImagePickerCallback {
}
