package com.ralderia.module.connectpdf;

/**
 * The upload service's table of pending uploads. The service reads its columns by position, in
 * this order: _id, file path, file name, type.
 */
public class TaskDbContract {
    public static final String TABLE_NAME = "upload_task";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_TYPE = "type";
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_FILE_PATH + " TEXT, " + COLUMN_FILE_NAME + " TEXT, " + COLUMN_TYPE + " INTEGER)";
}
