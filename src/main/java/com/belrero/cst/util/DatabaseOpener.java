package com.belrero.cst.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local violation-law database: table "exam" (code, wfnr name, fkje fine, wftk article broken,
 * cfyj article applied, jfz points), built on first open from the shipped assets/exam.sql.
 */
public class DatabaseOpener extends SQLiteOpenHelper {

    private static final String NAME = "exam.db";
    private static final String SCRIPT = "exam.sql";

    private final Context context;

    public DatabaseOpener(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : readScript().split(";\\s*\n")) {
            if (statement.trim().length() > 0 && !statement.trim().startsWith("--")) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readScript() {
        try {
            InputStream in = context.getAssets().open(SCRIPT);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("assets/" + SCRIPT + " is missing", e);
        }
    }
}
