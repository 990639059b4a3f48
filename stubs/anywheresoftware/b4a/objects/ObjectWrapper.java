// Stands in for the B4A runtime's object wrappers, which no registry serves: holds the wrapped Android object.
package anywheresoftware.b4a.objects;

public class ObjectWrapper<T> {
	protected T object;

	public T getObject() {
		return object;
	}

	public ObjectWrapper<T> setObject(T object) {
		this.object = object;
		return this;
	}
}
