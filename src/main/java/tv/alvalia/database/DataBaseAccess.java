/*
 * Maps model classes to SQLite tables by reflection: a class's simple name is its table and its
 * public fields are its columns, the same rule DataBaseInitiator uses to create them. Callers get
 * one shared instance through getInstance, which lazily opens and caches readable and writable
 * handles from a DataBaseInitiator. Writes build SQL text from field values, and reads fill new
 * objects from cursor rows. The program, tag, alarm and FAQ queries are built on findAll and
 * findDataObject, and tags or alarm programs are loaded only on request, by separate queries.
 */
package tv.alvalia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import tv.alvalia.AlvaliaApplication;
import tv.alvalia.model.Alarm;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.Faq;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;

/**
 * Abstract Data access logic
 */

public class DataBaseAccess {
	/**
	 * The shared instance and the context it was built for; getInstance compares the two to decide
	 * whether to rebuild.
	 */
	private static DataBaseAccess instance;
	private static Context instanceContext;
	DataBaseInitiator db;
	/**
	 * Each handle is opened on first use and reused until close().
	 */
	private SQLiteDatabase _readableDatabase;
	private SQLiteDatabase _writableDatabase;
	private static final String AIR_DATE = "jalaliAirDate";
	private static final String AIR_TIME = "airTime";
	private static final String CHANNEL_NAME = "channelName";
	private static final String TV_PROGRAM_TAG = "tagTitle";

	public DataBaseAccess(Context context) {
		db = new DataBaseInitiator(context);
	}

	/**
	 * The one instance on the application context. Another application context (as each
	 * Robolectric test has) gets a new instance, on its own database.
	 */
	public static synchronized DataBaseAccess getInstance() {
		Context context = AlvaliaApplication.getAppContext();
		// The comparison is by reference, so any different context object replaces the instance;
		// the old instance is not closed here.
		if (instance == null || instanceContext != context) {
			instance = new DataBaseAccess(context);
			instanceContext = context;
		}
		return instance;
	}

	public <T extends IDataObject> void insert(List<T> list) {

		// An empty list does nothing. The field layout comes from the first element's class, so
		// every element must share it.
		if (list.size() != 0) {
			// They should be the same type, otherwise everything will be fucked
			// up
			Class<? extends IDataObject> clazz = list.get(0).getClass();

			SQLiteDatabase db = getWritableDatabase();
			List<Field> dbColumnFields = new LinkedList<Field>();
			List<Field> dbOneToMany = new LinkedList<Field>();

			// Each public field becomes a column unless DbField sets dbColumn false. Such a field
			// is kept only if oneToMany is true, as a child list; otherwise it is skipped.
			for (int i = 0; i < clazz.getFields().length; i++) {
				Field field = clazz.getFields()[i];
				// We just want to save public fields
				if (field.isAnnotationPresent(DbField.class)) {
					DbField annotation = field.getAnnotation(DbField.class);

					// if the field should be saved as Db column add it to list
					if (annotation.dbColumn()) {
						dbColumnFields.add(field);
					} else if (annotation.oneToMany()) {
						// it is a relation to another list
						dbOneToMany.add(field);
					}
				} else {
					// Fields that has no annotation will be saved by default as
					// db column
					dbColumnFields.add(field);
				}

			}

			// before generating dynamic insert-query we must generate column
			// names
			String insertSql = "";
			String insertAppend = "(";
			// Columns and values both walk dbColumnFields, so their order matches. For example,
			// fields id and title give "INSERT INTO TvProgram (id, title) VALUES " followed by
			// "(5, 'News');" for each row.
			for (Field field : dbColumnFields) {
				insertSql += insertAppend + field.getName();
				insertAppend = ", ";
			}
			insertSql += ")";

			insertSql = "INSERT INTO " + clazz.getSimpleName() + " "
					+ insertSql + " VALUES ";

			// now we must generate dynamic values insert-query
			for (T t : list) {
				String insertValues = "";
				insertAppend = "(";
				for (Field field : dbColumnFields) {
					insertValues += insertAppend
							+ invokeSqlSafeValue(t, field);
					insertAppend = ", ";
				}

				// Child lists are inserted recursively, before the parent row itself is written.
				for (Field field : dbOneToMany) {
					try {
						@SuppressWarnings("unchecked")
						List<? extends IDataObject> list2 = (List<? extends IDataObject>) field
								.get(t);
						insert(list2);
					} catch (IllegalAccessException e) {
						Log.e("ALVALIA", "Can't invoke object", e);
					}
				}
				// Each element is written by its own INSERT statement.
				db.execSQL(insertSql + insertValues + ");");
			}

		}

	}

	public <T extends IDataObject> void insert(Class<T> clazz, List<T> list) {
		insert(list);
	}

	/**
	 * Wraps a single object into a one-element list.
	 */
	public <T extends IDataObject> void insert(Class<T> clazz, T t) {
		List<T> list = new ArrayList<T>(1);
		list.add(t);
		insert(clazz, list);
	}

	/**
	 * Groups programs by air date. A distinct query lists the dates in AIR_DATE order, then one
	 * query per date fetches that date's programs sorted by airTime. The LinkedHashMap keeps the
	 * date order. whereCondition, if given, filters both queries, so dates with no matching
	 * program never appear.
	 */
	public LinkedHashMap<String, List<TvProgram>> findProgramDates(
			String whereCondition, boolean loadTag) {
		SQLiteDatabase db = getReadableDatabase();

		Cursor dateCursor = db.query(true, TvProgram.class.getSimpleName(),
				new String[] { AIR_DATE }, whereCondition, null, null, null,
				AIR_DATE, null);

		LinkedHashMap<String, List<TvProgram>> ret = new LinkedHashMap<String, List<TvProgram>>(
				dateCursor.getCount());

		Cursor dataCursor = null;
		while (dateCursor.moveToNext()) {
			String airDate = dateCursor.getString(0);

			// The date is bound as an argument, while whereCondition is appended as raw SQL after
			// "and"; e.g. "featured=1" gives "jalaliAirDate = ? and featured=1".
			String dataQueryWhereCondition = AIR_DATE + " = ?";
			if (whereCondition != null) {
				dataQueryWhereCondition += " and " + whereCondition;
			}
			dataCursor = db.query(TvProgram.class.getSimpleName(), null,
					dataQueryWhereCondition, new String[] { airDate }, null,
					null, AIR_TIME);

			List<TvProgram> lst = new ArrayList<TvProgram>(
					dateCursor.getCount());

			while (dataCursor.moveToNext()) {
				lst.add(createDataObject(TvProgram.class, dataCursor));
			}
			dataCursor.close();

			if (loadTag) {
				// Loading tags costs one extra query per program.
				loadTags(lst);
			}

			ret.put(airDate, lst);
		}

		dateCursor.close();
		return ret;
	}

	public List<TvProgram> findPrograms(boolean loadTag) {
		List<TvProgram> programs = findAll(TvProgram.class, null, null);
		if (loadTag) {
			loadTags(programs);
		}
		return programs;
	}

	public List<TvProgram> findFeaturedPrograms(boolean loadTag) {
		// Booleans are stored as 1 or 0 (see invokeSqlSafeValue), so featured=1 picks featured
		// programs, earliest airDateMillis first.
		List<TvProgram> programs = findAll(TvProgram.class, "featured=1", "airDateMillis");
		if (loadTag) {
			loadTags(programs);
		}
		return programs;
	}


	private void loadTags(TvProgram prg) {
		// Replaces prg.tags with the stored tags for this program id, sorted by tagId; a program
		// without tags gets an empty list.
		List<TvProgramTag> tags = findAll(TvProgramTag.class, "programId="
				+ prg.id, "tagId");
		prg.tags = tags;
	}

	private void loadTags(List<TvProgram> programsList) {
		for (TvProgram prg : programsList) {
			loadTags(prg);
		}
	}

	/**
	 * 
	 * @param clazz
	 * @param whereCondition
	 *            it should not contain 'where' term
	 * @param orderBy
	 *            ordering column, "id" if null
	 */
	public <T extends IDataObject> List<T> findAll(Class<T> clazz,
			String whereCondition, String orderBy) {
		return findAll(clazz, whereCondition, null, orderBy);
	}

	/**
	 * Like {@link #findAll(Class, String, String)}, with whereArgs filling the ?s of whereCondition.
	 */
	public <T extends IDataObject> List<T> findAll(Class<T> clazz,
			String whereCondition, String[] whereArgs, String orderBy) {
		// A null whereCondition returns every row.
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(clazz.getSimpleName(), null, whereCondition,
				whereArgs, null, null, orderBy != null ? orderBy : "id");

		List<T> objects = new ArrayList<T>(cursor.getCount());
		while (cursor.moveToNext()) {
			objects.add(createDataObject(clazz, cursor));
		}

		cursor.close();

		return objects;
	}

	/**
	 * Read Db and create dataObject
	 * 
	 * @param clazz
	 * @param cursor
	 */
	private <T extends IDataObject> T createDataObject(Class<T> clazz,
			Cursor cursor) {
		// create new object
		T obj;
		try {
			// Needs a constructor without arguments that this class can reach; otherwise
			// InstantiationException or IllegalAccessException is logged and null is returned.
			obj = clazz.newInstance();
			// now fill in the data from db
			for (Field field : clazz.getFields()) {
				Object value = null;
				// Only int, String, boolean and long fields and their boxed types are read. A
				// boolean is true only when the column holds 1, so 0 or any other number reads as
				// false.
				if (field.getType().equals(Integer.class)
						|| field.getType().equals(int.class)) {
					value = cursor.getInt(cursor.getColumnIndex(field.getName()));
				} else if (field.getType().equals(String.class)) {
					value = cursor.getString(cursor.getColumnIndex(field
							.getName()));
				} else if (field.getType().equals(boolean.class)
						|| field.getType().equals(Boolean.class)) {
					value = cursor
							.getInt(cursor.getColumnIndex(field.getName())) == 1;
				} else if (field.getType().equals(long.class)
						|| field.getType().equals(Long.class)) {
					value = cursor.getLong(cursor.getColumnIndex(field.getName()));
				}
				// Fields that are not columns, such as child lists, keep their initial value.
				if (value != null)
					field.set(obj, value);
			}
			return obj;
		} catch (IllegalAccessException e) {
			Log.e("ALVALIA", "Unable to invoke field", e);
		} catch (InstantiationException e) {
			Log.e("ALVALIA", "Unable to invoke field", e);
		} catch (RuntimeException e) {
			// Runtime errors are logged and rethrown rather than turned into null.
			Log.e("ALVALIA", "Exception", e);
			throw e;
		}
		return null;
	}

	/**
	 * Turns a field value into SQL literal text for insert. Strings go through sqlEscapeString, so
	 * null becomes '' and it's becomes 'it''s'. Primitive booleans become 1 or 0. Other values use
	 * toString, and null becomes the SQL word null.
	 */
	private String invokeSqlSafeValue(IDataObject obj, Field field) {
		String ret = "NA";
		try {
			Object value = field.get(obj);
			if (field.getType().equals(String.class)) {
				if (value == null) {
					value = "";
				}
				ret = DatabaseUtils.sqlEscapeString((String) value);
			} else {
				if (field.getType().equals(boolean.class)) {
					boolean bool = (Boolean) value;
					ret = bool ? "1" : "0";
				} else {
					if (value == null) {
						ret = "null";
					} else {
						ret = value.toString();
					}
				}
			}
		} catch (IllegalAccessException e) {
			Log.e("ALVALIA", "Unable to invoke field", e);
		}
		return ret;
	}

	private SQLiteDatabase getReadableDatabase() {
		if (_readableDatabase == null) {
			_readableDatabase = db.getReadableDatabase();
		}
		return _readableDatabase;
	}

	private SQLiteDatabase getWritableDatabase() {
		if (_writableDatabase == null) {
			_writableDatabase = db.getWritableDatabase();
		}
		return _writableDatabase;
	}

	public void close() {
		if (_readableDatabase != null && _readableDatabase.isOpen()) {
			_readableDatabase.close();
		}
		if (_writableDatabase != null && _writableDatabase.isOpen()) {
			_writableDatabase.close();
		}
		db.close();
	}

	/**
	 * delete all data from database on this table. All values are deleted, the
	 * table still exists.
	 * 
	 * @param clazz
	 *            Database table to drop all values
	 */
	public void deleteAll(Class<? extends IDataObject> clazz) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + clazz.getSimpleName());
	}

	/**
	 * Returns the row whose id matches, or null when none does; if ids repeat, the first row is
	 * returned.
	 */
	public <T extends IDataObject> T findDataObject(Class<T> clazz, int id) {
		T ret = null;
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(clazz.getSimpleName(), null, "id=" + id, null,
				null, null, "id");

		List<T> objects = new ArrayList<T>(cursor.getCount());
		while (cursor.moveToNext()) {
			objects.add(createDataObject(clazz, cursor));
		}

		cursor.close();

		if (objects.size() != 0) {
			ret = objects.get(0);
		}
		return ret;
	}

	/**
	 * Delete an object of type <T> with the given id
	 * 
	 * @param clazz
	 *            type of data object
	 * @param id
	 *            id of object
	 */
	public <T extends IDataObject> void deleteDataObject(Class<T> clazz, int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + clazz.getSimpleName() + " WHERE id=" + id);
	}

	public boolean isAlarmSet(int programId) {
		boolean ret = false;
		// Alarm ids equal program ids, so the program id is looked up directly as the alarm id.
		Alarm alarm = findDataObject(Alarm.class, programId);
		if (alarm != null) {
			ret = true;
		}
		return ret;
	}

	public List<String> findAllChannels() {
		List<String> ret = new LinkedList<String>();
		SQLiteDatabase db = getReadableDatabase();

		// Distinct channel names across all stored programs, sorted by name.
		Cursor cursor = db.query(true, TvProgram.class.getSimpleName(),
				new String[] { CHANNEL_NAME }, null, null, null, null,
				CHANNEL_NAME, null);

		while (cursor.moveToNext()) {
			ret.add(cursor.getString(0));
		}
		cursor.close();

		return ret;
	}

	public List<String> findAllTags() {
		List<String> ret = new LinkedList<String>();
		SQLiteDatabase db = getReadableDatabase();

		// Distinct tag titles across all stored tags, sorted by title.
		Cursor cursor = db.query(true, TvProgramTag.class.getSimpleName(),
				new String[] { TV_PROGRAM_TAG }, null, null, null, null,
				TV_PROGRAM_TAG, null);

		while (cursor.moveToNext()) {
			ret.add(cursor.getString(0));
		}
		cursor.close();

		return ret;
	}

	public TvProgram findProgram(int programId, boolean loadTag) {
		TvProgram object = findDataObject(TvProgram.class, programId);
		if (object != null && loadTag) {
			loadTags(object);
		}
		return object;
	}

	/**
	 * Returns alarms with the earliest launch time first. With loadProgram true, each alarm gets
	 * its program, and alarms whose program is no longer stored are removed from the result and
	 * deleted from the database. With false, nothing is loaded or deleted.
	 */
	public List<Alarm> findAlarms(boolean loadProgram) {
		List<Alarm> alarms = findAll(Alarm.class, null,
				"programLaunchTimeMillis");
		List<Alarm> deletingList = new LinkedList<Alarm>();
		if (loadProgram) {
			for (Alarm al : alarms) {
				TvProgram pr = findProgram(al.id, false);
				al.program = pr;
				// If the program is not there anymore (it can be deleted when
				// program list updater has discovered that the program does't
				// exist anymore on the server side
				if (pr == null) {
					deletingList.add(al);
				}
			}
		}
		// just to make sure we don't get any null pointer exception from
		// returning list
		alarms.removeAll(deletingList);

		// clear old/outdated alarms
		for (Alarm al : deletingList) {
			deleteDataObject(Alarm.class, al.id);
		}
		return alarms;
	}


	public void update(ExtraInfo extraInfo) {
		// Delete-then-insert keeps at most one ExtraInfo row.
		deleteAll(ExtraInfo.class);
		insert(ExtraInfo.class,extraInfo);
	}

	/**
	 * FAQs whose question or answer contains the text, by priority; "" gives all.
	 */
	public List<Faq> findFaqs(String text) {
		// The text is bound as an argument rather than spliced into SQL, but any % or _ inside it
		// still acts as a LIKE wildcard.
		String pattern = "%" + text + "%";
		return findAll(Faq.class, "question like ? or answer like ?", new String[] { pattern, pattern }, "priority");
	}


	public List<String> findAllProgramTitle() {
		SQLiteDatabase db = getReadableDatabase();

		// The titles are not distinct: a title stored twice is returned twice.
		Cursor cursor = db.query(TvProgram.class.getSimpleName(),
				new String[] { "title" }, null, null, null, null, "title");

		List<String> objects = new ArrayList<String>(cursor.getCount());
		while (cursor.moveToNext()) {
			objects.add(cursor.getString(0));
		}

		cursor.close();

		return objects;
	}

	public TvProgram findProgramByTitle(String value) {
		//using this line to escape illegal characters (')
		String escapedValue = DatabaseUtils.sqlEscapeString(value);
		//losing first and last character because they are the added quotes
		escapedValue = escapedValue.substring(1,escapedValue.length()-1);
		// Matches the text anywhere in the title. For example, "Tom's" is escaped to 'Tom''s',
		// stripped to Tom''s and searched as '%Tom''s%'. The first title in sort order wins, and
		// no match returns null.
		List<TvProgram> programs = findAll(TvProgram.class, "title like '%"+escapedValue+"%'", "title");
		TvProgram ret = null;
		if(programs.size()>0){
			ret=programs.get(0);
		}
		return ret;

	}
}
