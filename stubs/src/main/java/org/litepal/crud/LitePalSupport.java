// Stand-in for LitePal's LitePalSupport, which is not served here: base class of model classes,
// storing the object's non-transient fields as one row of its table through org.litepal.LitePal.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public abstract class LitePalSupport {

    /** Inserts the row when the id is 0 (writing the new id back), else updates the row with that id. */
    public boolean save() {
        Class<?> type = getClass();
        SQLiteDatabase db = LitePal.database(type);
        ContentValues values = LitePal.values(this);
        Field idField = LitePal.idField(type);
        long id = currentId(idField);
        if (id == 0) {
            long newId = db.insert(LitePal.tableName(type), null, values);
            if (newId == -1) {
                return false;
            }
            writeId(idField, newId);
            return true;
        }
        return update(id) > 0;
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public int delete() {
        Class<?> type = getClass();
        Field idField = LitePal.idField(type);
        long id = currentId(idField);
        if (idField == null || id == 0) {
            return 0;
        }
        return LitePal.database(type).delete(LitePal.tableName(type), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Writes all stored fields into the row with the given id; returns the number of rows updated. */
    public int update(long id) {
        Class<?> type = getClass();
        // Every stored field is written, including those holding Java default values such as 0,
        // false or null, unlike LitePal's update(id), which leaves such fields out unless
        // setToDefault names them.
        return LitePal.database(type).update(LitePal.tableName(type), LitePal.values(this), "id = ?",
                new String[]{String.valueOf(id)});
    }

    private long currentId(Field idField) {
        if (idField == null) {
            return 0;
        }
        try {
            return idField.getType() == int.class ? idField.getInt(this) : idField.getLong(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeId(Field idField, long id) {
        if (idField == null) {
            return;
        }
        try {
            if (idField.getType() == int.class) {
                idField.setInt(this, (int) id);
            } else {
                idField.setLong(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
