package com.belrero.cst.Tools;

/** The one pinyin helper of the country picker. */
public class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();

    private PinyinHelper() {
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }
}
