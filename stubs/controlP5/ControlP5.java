// Stand-in for the ControlP5 GUI library, which no registry reachable here serves. It holds only
// what the sketch calls: scrollable lists that the sketch draws after its draw() and that take
// its mouse presses, and controlEvent(ControlEvent) called on the sketch when an item is chosen.
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.event.MouseEvent;

public class ControlP5 {
	final PApplet applet;
	PFont font;
	ArrayList<ScrollableList> lists = new ArrayList<ScrollableList>();

	public ControlP5(PApplet applet) {
		this.applet = applet;
		applet.registerMethod("draw", this);
		applet.registerMethod("mouseEvent", this);
	}

	/** Stops drawing this instance's lists and passing them the sketch's mouse. */
	public void dispose() {
		applet.unregisterMethod("draw", this);
		applet.unregisterMethod("mouseEvent", this);
	}

	public ScrollableList addScrollableList(String name) {
		ScrollableList list = new ScrollableList(this, name);
		lists.add(list);
		return list;
	}

	public void draw() {
		if (font == null) {
			font = applet.createFont("SansSerif", 10);
		}
		for (ScrollableList list : lists) {
			list.draw();
		}
	}

	public void mouseEvent(MouseEvent event) {
		if (event.getAction() == MouseEvent.PRESS) {
			for (ScrollableList list : lists) {
				list.press(event.getX(), event.getY());
			}
		}
	}

	void send(ControlEvent event) {
		try {
			applet.getClass().getMethod("controlEvent", ControlEvent.class).invoke(applet, event);
		} catch (NoSuchMethodException e) {
			// a sketch without controlEvent takes no events
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
