package com.talsarex.mg.database.sqlite;

/** Stand-in for MG's database error handler type. */
public interface DatabaseErrorHandler extends android.database.DatabaseErrorHandler {
}
