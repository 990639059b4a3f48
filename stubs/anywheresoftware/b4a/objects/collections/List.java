// Stands in for the B4A runtime's List, which no registry serves: a java.util.List of items.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Comparator;

import anywheresoftware.b4a.objects.ObjectWrapper;

public class List extends ObjectWrapper<java.util.List<Object>> {
	public void Initialize() {
		object = new ArrayList<>();
	}

	public Object Get(int index) {
		return object.get(index);
	}

	public int getSize() {
		return object.size();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void Sort(boolean ascending) {
		Comparator<Object> natural = (a, b) -> ((Comparable) a).compareTo(b);
		object.sort(ascending ? natural : natural.reversed());
	}
}
