// Stand-in for the ControlP5 GUI library (see ControlP5.java): the event of a chosen list item.
package controlP5;

public class ControlEvent {
	private final ScrollableList source;
	private final float value;

	ControlEvent(ScrollableList source, float value) {
		this.source = source;
		this.value = value;
	}

	public boolean isFrom(ScrollableList list) {
		return source == list;
	}

	public float getValue() {
		return value;
	}
}
