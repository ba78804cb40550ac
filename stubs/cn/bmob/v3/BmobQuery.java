/*
 * Stand-in for the Bmob SDK's BmobQuery: finds rows of a BmobStore table by their fields. The
 * table comes from the FindListener's type argument; the rows come back as copies.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class BmobQuery<T> {
	private final List<Object[]> equalTo = new ArrayList<Object[]>();
	private final List<String[]> contains = new ArrayList<String[]>();
	private List<BmobQuery<T>> or;
	private String order;
	private int limit = 100;
	private int skip;

	/** A field that holds a BmobObject matches its objectId, given as a String, BmobPointer or BmobObject. */
	public void addWhereEqualTo(String key, Object value) {
		equalTo.add(new Object[] { key, value });
	}

	public void addWhereContains(String key, String value) {
		contains.add(new String[] { key, value });
	}

	public void or(List<BmobQuery<T>> queries) {
		or = queries;
	}

	/** A field name, with a leading '-' for the newest or largest first. */
	public void order(String order) {
		this.order = order;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, FindListener<T> listener) {
		Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		List<BmobObject> rows = new ArrayList<BmobObject>(BmobStore.of(context).table(type).values());
		List<BmobObject> found = new ArrayList<BmobObject>();
		try {
			for (BmobObject row : rows) {
				if (matches(row)) {
					found.add(row);
				}
			}
			if (order != null) {
				final boolean descending = order.startsWith("-");
				final Field field = fieldOf(type, descending ? order.substring(1) : order);
				if (descending) {
					// rows are in the order they were written: reversed, the latest write leads a tie
					Collections.reverse(found);
				}
				Collections.sort(found, new Comparator<BmobObject>() {
					@Override
					public int compare(BmobObject a, BmobObject b) {
						Comparable<Object> x = (Comparable<Object>) BmobStore.value(field, a);
						Comparable<Object> y = (Comparable<Object>) BmobStore.value(field, b);
						int c = x == null ? (y == null ? 0 : 1) : y == null ? -1 : x.compareTo(y);
						return descending ? -c : c;
					}
				});
			}
		} catch (IllegalArgumentException e) {
			listener.onError(9015, e.getMessage());
			return;
		}
		List<T> page = new ArrayList<T>();
		for (int i = skip; i < found.size() && page.size() < limit; i++) {
			page.add((T) BmobStore.copy(found.get(i)));
		}
		listener.onSuccess(page);
	}

	boolean matches(BmobObject row) {
		for (Object[] c : equalTo) {
			Object value = BmobStore.value(fieldOf(row.getClass(), (String) c[0]), row);
			if (value instanceof BmobObject ? !((BmobObject) value).getObjectId().equals(idOf(c[1]))
					: !Objects.equals(value, c[1])) {
				return false;
			}
		}
		for (String[] c : contains) {
			Object value = BmobStore.value(fieldOf(row.getClass(), c[0]), row);
			if (!(value instanceof String) || !((String) value).contains(c[1])) {
				return false;
			}
		}
		if (or == null) {
			return true;
		}
		for (BmobQuery<T> q : or) {
			if (q.matches(row)) {
				return true;
			}
		}
		return false;
	}

	private static Object idOf(Object value) {
		if (value instanceof BmobPointer) {
			return ((BmobPointer) value).getObjectId();
		}
		return value instanceof BmobObject ? ((BmobObject) value).getObjectId() : value;
	}

	private static Field fieldOf(Class<?> type, String key) {
		Field field = BmobStore.field(type, key);
		if (field == null) {
			throw new IllegalArgumentException("unknown key " + key + " of " + type.getSimpleName());
		}
		return field;
	}
}
