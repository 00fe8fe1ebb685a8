package com.drarafen.app.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarafen.app.data.model.ModalityInfo;
import com.drarafen.app.data.model.ProfileRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * LocalDataStore on the SQLite database of DatabaseHelper.
 */
public class SqliteDataStore implements LocalDataStore {

    private final DatabaseHelper helper;

    public SqliteDataStore(DatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public List<ModalityInfo> getModalities() {
        List<ModalityInfo> modalities = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_MODALITY,
                new String[]{"name", "enrolled"}, null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                modalities.add(new ModalityInfo(cursor.getString(0), cursor.getInt(1) != 0));
            }
        }
        return modalities;
    }

    @Override
    public void saveModalities(List<ModalityInfo> modalities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ModalityInfo modality : modalities) {
                ContentValues values = new ContentValues();
                values.put("name", modality.getName());
                values.put("enrolled", modality.isEnrolled() ? 1 : 0);
                db.insertWithOnConflict(DatabaseHelper.TABLE_MODALITY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<ProfileRecord> getProfiles() {
        List<ProfileRecord> profiles = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_PROFILE,
                new String[]{"full_name", "name", "address", "email", "phone", "dob", "picture"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                ProfileRecord profile = new ProfileRecord();
                profile.setFullName(cursor.getString(0));
                profile.setName(cursor.getString(1));
                profile.setAddress(cursor.getString(2));
                profile.setEmail(cursor.getString(3));
                profile.setPhone(cursor.getString(4));
                profile.setDob(cursor.getString(5));
                profile.setPicture(cursor.getString(6));
                profiles.add(profile);
            }
        }
        return profiles;
    }

    @Override
    public void saveProfile(ProfileRecord profile) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("full_name", profile.getFullName());
        values.put("name", profile.getName());
        values.put("address", profile.getAddress());
        values.put("email", profile.getEmail());
        values.put("phone", profile.getPhone());
        values.put("dob", profile.getDob());
        values.put("picture", profile.getPicture());
        helper.getWritableDatabase().insertWithOnConflict(DatabaseHelper.TABLE_PROFILE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void close() {
        helper.close();
    }
}
