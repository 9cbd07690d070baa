/*
 * Maps MedicalRecord objects to rows of the MEDICAL_RECORD SQLite table for greenDAO's
 * AbstractDao, keyed by the string caseId. createTable and dropTable manage the schema. bindValues
 * writes an entity into a statement, and readKey and the two readEntity methods read one back from
 * a cursor. All of them share one column order, set by the ordinals in Properties: caseId is
 * column 0 and sex is column 8. Adding or moving a field therefore means changing the table SQL,
 * the bind indices and the cursor offsets together.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.MedicalRecord;

/**
 * DAO for table MEDICAL_RECORD.
 */
public class MedicalRecordDao extends AbstractDao<MedicalRecord, String> {

    /**
     * The same name is repeated as a literal inside createTable and dropTable, so renaming the
     * table means editing all three places.
     */
    public static final String TABLENAME = "MEDICAL_RECORD";

    /**
     * Properties of entity MedicalRecord, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position shared by createTable, bindValues and
         * both readEntity methods. The boolean marks the primary key, and it is true only for
         * CaseId here.
         */
        public final static Property CaseId = new Property(0, String.class, "caseId", true, "CASE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Disease = new Property(2, String.class, "disease", false, "DISEASE");
        public final static Property SDocId = new Property(3, String.class, "sDocId", false, "S_DOC_ID");
        public final static Property SName = new Property(4, String.class, "sName", false, "S_NAME");
        public final static Property SIcon = new Property(5, String.class, "sIcon", false, "S_ICON");
        public final static Property RecommandTime = new Property(6, Long.class, "recommandTime", false, "RECOMMAND_TIME");
        public final static Property Birth = new Property(7, Long.class, "birth", false, "BIRTH");
        public final static Property Sex = new Property(8, Integer.class, "sex", false, "SEX");
    };

    public MedicalRecordDao(DaoConfig config) {
        super(config);
    }

    public MedicalRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDICAL_RECORD' (" + //
                "'CASE_ID' TEXT PRIMARY KEY ," + // 0: caseId
                "'NAME' TEXT ," + // 1: name
                "'DISEASE' TEXT ," + // 2: disease
                "'S_DOC_ID' TEXT ," + // 3: sDocId
                "'S_NAME' TEXT ," + // 4: sName
                "'S_ICON' TEXT ," + // 5: sIcon
                "'RECOMMAND_TIME' INTEGER ," + // 6: recommandTime
                "'BIRTH' INTEGER ," + // 7: birth
                "'SEX' INTEGER);"); // 8: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICAL_RECORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MedicalRecord entity) {
        // One statement is reused across entities, so clearing it first makes every field that is
        // null in this entity bind as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        String caseId = entity.getCaseId();
        if (caseId != null) {
            // Bind indices are one-based, one above the Property ordinal: caseId, ordinal 0, goes
            // to index 1, and sex, ordinal 8, goes to index 9.
            stmt.bindString(1, caseId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String disease = entity.getDisease();
        if (disease != null) {
            stmt.bindString(3, disease);
        }

        String sDocId = entity.getSDocId();
        if (sDocId != null) {
            stmt.bindString(4, sDocId);
        }

        String sName = entity.getSName();
        if (sName != null) {
            stmt.bindString(5, sName);
        }

        String sIcon = entity.getSIcon();
        if (sIcon != null) {
            stmt.bindString(6, sIcon);
        }

        Long recommandTime = entity.getRecommandTime();
        if (recommandTime != null) {
            stmt.bindLong(7, recommandTime);
        }

        Long birth = entity.getBirth();
        if (birth != null) {
            stmt.bindLong(8, birth);
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            // The Integer is widened to long, because SQLiteStatement binds every whole number
            // through bindLong.
            stmt.bindLong(9, sex);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which can be past zero when
        // columns of several tables are read in one row; with offset 3, caseId comes from column 3
        // and sex from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MedicalRecord readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL cell becomes a null field instead of
        // an empty string or zero.
        MedicalRecord entity = new MedicalRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // caseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // disease
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sDocId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sIcon
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // recommandTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // birth
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // sex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicalRecord entity, int offset) {
        // Refills an existing instance with the same column-to-field mapping as the constructor
        // form above, so an object already held can be reused.
        entity.setCaseId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisease(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSDocId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecommandTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBirth(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected String updateKeyAfterInsert(MedicalRecord entity, long rowId) {
        // The key is the caseId the caller set before the insert, so the SQLite rowId is ignored
        // and nothing is written back to the entity.
        return entity.getCaseId();
    }

    @Override
    public String getKey(MedicalRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getCaseId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that MedicalRecord has setters, which the in-place
        // readEntity above depends on.
        return true;
    }

}
