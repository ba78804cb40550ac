/*
 * Stand-in for the Bmob cloud backend (not the Bmob SDK): its tables, the logged-in user, this
 * device's installation id and the push service's state, kept in the app's own process, one store
 * per application. Rows are stored and handed out as copies, as a server would.
 */
package cn.bmob.v3;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class BmobStore {
	private static final Map<Context, BmobStore> STORES = new WeakHashMap<Context, BmobStore>();

	private final Map<String, LinkedHashMap<String, BmobObject>> tables = new HashMap<String, LinkedHashMap<String, BmobObject>>();
	String currentUserId;
	String installationId;
	public boolean pushStarted;

	public static synchronized BmobStore of(Context context) {
		Context app = context.getApplicationContext();
		BmobStore store = STORES.get(app);
		if (store == null) {
			store = new BmobStore();
			STORES.put(app, store);
		}
		return store;
	}

	/** The rows of the type's table by objectId, in the order they were last written. */
	public synchronized LinkedHashMap<String, BmobObject> table(Class<?> type) {
		String name = BmobUser.class.isAssignableFrom(type) ? "_User"
				: BmobInstallation.class.isAssignableFrom(type) ? "_Installation" : type.getSimpleName();
		LinkedHashMap<String, BmobObject> table = tables.get(name);
		if (table == null) {
			table = new LinkedHashMap<String, BmobObject>();
			tables.put(name, table);
		}
		return table;
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stored fields of a type and its superclasses. */
	static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	static Field field(Class<?> type, String name) {
		for (Field f : fields(type)) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	static Object value(Field field, Object row) {
		try {
			return field.get(row);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
