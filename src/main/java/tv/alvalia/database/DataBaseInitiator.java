/*
 * Creates and upgrades the SQLite file by deriving one table per model class from its public
 * fields, with the same class-name and field-name rules DataBaseAccess reads and writes with.
 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when DATABASE_VERSION grows.
 * The upgrade drops every table and recreates it, so all stored data is lost.
 */
package tv.alvalia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.Date;

import tv.alvalia.model.Alarm;
import tv.alvalia.model.Channel;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.Faq;
import tv.alvalia.model.Message;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;

public class DataBaseInitiator extends SQLiteOpenHelper {
	
	
	public static final String DATABASE_NAME = "alvalia.db";
	public static final int DATABASE_VERSION = 1;

	

	public DataBaseInitiator(Context context) {
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableFor(db,TvProgram.class);
		createTableFor(db,Alarm.class);
		createTableFor(db,TvProgramTag.class);
		createTableFor(db,ExtraInfo.class);
		createTableFor(db,Channel.class);
		createTableFor(db,Faq.class);
		createTableFor(db,Message.class);
		
		//this will try to have an initial values in db
		insertInitialData(db);
	}
	
	

	private void createTableFor(SQLiteDatabase db, Class<? extends IDataObject> clazz) {
		// Builds one column per field; e.g. an int field id marked primary gives "id INTEGER
		// PRIMARY KEY". Fields with dbColumn false are skipped. CREATE TABLE has no IF NOT EXISTS,
		// so the table must not exist yet.
		String cmd = "CREATE TABLE " + clazz.getSimpleName();
		String append = " (";
		
		for(int i=0;i<clazz.getFields().length;i++){
			Field field = clazz.getFields()[i];
			// We just want to save public fields
			if(field.isAnnotationPresent(DbField.class)){
				DbField annotation = field.getAnnotation(DbField.class);
				
				// if the field should not be saved as Db column we will pass it
				if(!annotation.dbColumn()){
					continue;
				}
			}
			
			Class<?> type = field.getType();
			cmd += append + field.getName()+" "+dbType(type);

			if(field.isAnnotationPresent(DbField.class)){
				DbField annotation = field.getAnnotation(DbField.class);
				
				if(annotation.notNull()){
					cmd+=" NOT NULL";
				}
				
				if(annotation.primary()){
					cmd+=" PRIMARY KEY";
				}
			}
			
			append=", ";
		}
		
		cmd += ");";
		
		db.execSQL(cmd);
		
		}

	/**
	 * Only int, Integer, String, boolean, Boolean, Date and primitive long map to a column type.
	 * Any other field type that reaches here throws InvalidDataTypeException, which aborts table
	 * creation.
	 */
	private String dbType(Class<?> type){
		String ret;
		if(type.equals(int.class) || type.equals(Integer.class)){
			ret = "INTEGER";
		} else if(type.equals(String.class)){
			ret = "TEXT";
		} else if(type.equals(boolean.class) || type.equals(Boolean.class)){
			ret = "BOOLEAN";
		} else if(type.equals(Date.class)){
			ret= "DATETIME";
		} else if(type.equals(long.class)){
			ret = "LONG";
		}
		else{
			throw new InvalidDataTypeException("Unable to determine Database type of "+type.getName());
		}

		return ret;
	}
	
	private void insertInitialData(SQLiteDatabase db){
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table that onCreate makes is dropped first, because its CREATE TABLE statements
		// would fail on an existing table.
		dropTableOf(db,TvProgram.class);
		dropTableOf(db,Alarm.class);
		dropTableOf(db, TvProgramTag.class);
		dropTableOf(db, ExtraInfo.class);
		dropTableOf(db, Channel.class);
		dropTableOf(db, Faq.class);
		dropTableOf(db, Message.class);
		onCreate(db);
	}

	
	private void dropTableOf(SQLiteDatabase db,Class<? extends IDataObject> clazz){
		db.execSQL("DROP TABLE IF EXISTS "+clazz.getSimpleName()+";");
	}

}
