/*
 * Stand-in for the afinal library's FinalDb (net.tsz.afinal), which no registry serves: own code
 * written from the app's callers. Keeps plain objects in SQLite tables made from their fields.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One SQLite database per name. Each class gets a table named after the class, with one column per
 * field of a plain type (String, the primitives and their boxes, Date), its superclasses' included;
 * fields of other types are not stored. A field named "id" is the key (TEXT for a String, an
 * autoincrement INTEGER for a number, filled in on save when it is 0 or null); a class without one
 * gets a hidden autoincrement key of its own, so its rows can be saved, read and deleted but not
 * updated. Where texts are the callers' SQL and run as given.
 */
public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final String ID = "id";
	/** The key column of a class that has no "id" field. */
	private static final String OWN_KEY = "_fdb_key";

	private static final Map<Context, Map<String, FinalDb>> INSTANCES = new WeakHashMap<>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> tablesChecked = new HashSet<>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** The database of this name for the application of this context, opened once and kept. */
	public static FinalDb create(Context context, String dbName) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (INSTANCES) {
			Map<String, FinalDb> byName = INSTANCES.get(app);
			if (byName == null) {
				byName = new HashMap<>();
				INSTANCES.put(app, byName);
			}
			FinalDb finalDb = byName.get(dbName);
			if (finalDb == null || !finalDb.db.isOpen()) {
				finalDb = new FinalDb(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
				byName.put(dbName, finalDb);
			}
			return finalDb;
		}
	}

	/** Inserts the object as a new row. A row whose key is taken already is not saved (logged). */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field idField = idField(clazz);
		boolean generatedId = idField != null && isNumber(idField.getType()) && isUnset(get(idField, entity));
		ContentValues values = toValues(entity, generatedId ? idField : null);
		long rowId = db.insert(tableName(clazz), null, values);
		if (rowId == -1) {
			Log.w(TAG, "save: the row was not inserted into " + tableName(clazz));
		} else if (generatedId) {
			setNumber(idField, entity, rowId);
		}
	}

	/** Writes the object's fields to the row with its id. Needs an "id" field. */
	public void update(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field idField = idField(clazz);
		if (idField == null) {
			Log.w(TAG, "update: " + clazz.getName() + " has no id field");
			return;
		}
		Object id = get(idField, entity);
		if (id == null) {
			Log.w(TAG, "update: the id of the " + clazz.getName() + " is null");
			return;
		}
		ContentValues values = toValues(entity, idField);
		db.update(tableName(clazz), values, ID + " = ?", new String[]{String.valueOf(id)});
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	/** The rows of the class's table for which the where text holds, in row order. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> result = new ArrayList<>();
		String sql = "SELECT * FROM " + tableName(clazz);
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql += " WHERE " + strWhere;
		}
		Cursor cursor = db.rawQuery(sql, null);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (Field field : fields) {
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0) {
						read(cursor, column, field, entity);
					}
				}
				result.add(entity);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	// ---------- tables ----------

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private void checkTable(Class<?> clazz) {
		synchronized (tablesChecked) {
			if (tablesChecked.contains(clazz)) {
				return;
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
			Field idField = idField(clazz);
			if (idField == null) {
				sql.append(OWN_KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (isNumber(idField.getType())) {
				sql.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(ID).append(" TEXT PRIMARY KEY");
			}
			for (Field field : columns(clazz)) {
				if (idField == null || !field.getName().equals(idField.getName())) {
					sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
				}
			}
			sql.append(")");
			db.execSQL(sql.toString());
			tablesChecked.add(clazz);
		}
	}

	/** The stored fields: those of plain types, not static, transient or synthetic, superclasses' too. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<>();
		Set<String> names = new HashSet<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| sqlType(field.getType()) == null || !names.add(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		for (Field field : columns(clazz)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (isNumber(type) || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isNumber(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class;
	}

	private static boolean isUnset(Object id) {
		return id == null || ((Number) id).longValue() == 0;
	}

	// ---------- values ----------

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The object's fields as column values, leaving out the field skip (may be null). */
	private static ContentValues toValues(Object entity, Field skip) {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (skip != null && field.getName().equals(skip.getName())) {
				continue;
			}
			Object value = get(field, entity);
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String || value instanceof Character) {
				values.put(name, value.toString());
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Date) {
				values.put(name, ((Date) value).getTime());
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, ((Number) value).longValue());
			}
		}
		return values;
	}

	private static void setNumber(Field field, Object entity, long value) {
		Class<?> type = field.getType();
		try {
			if (type == int.class || type == Integer.class) {
				field.set(entity, (int) value);
			} else if (type == long.class || type == Long.class) {
				field.set(entity, value);
			} else if (type == short.class || type == Short.class) {
				field.set(entity, (short) value);
			} else {
				field.set(entity, (byte) value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void read(Cursor cursor, int column, Field field, Object entity) {
		Class<?> type = field.getType();
		boolean isNull = cursor.isNull(column);
		try {
			if (isNull) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
			} else if (type == String.class) {
				field.set(entity, cursor.getString(column));
			} else if (type == char.class || type == Character.class) {
				String s = cursor.getString(column);
				if (s.length() > 0) {
					field.set(entity, s.charAt(0));
				}
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getLong(column) != 0);
			} else if (Date.class.isAssignableFrom(type)) {
				field.set(entity, new Date(cursor.getLong(column)));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(column));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(column));
			} else {
				setNumber(field, entity, cursor.getLong(column));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(clazz.getName() + " needs a constructor without arguments", e);
		}
	}
}
