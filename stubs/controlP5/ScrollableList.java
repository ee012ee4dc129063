// Stand-in for the ControlP5 GUI library (see ControlP5.java): a bar with its label that opens to
// show its items below it, as many as fit in its height, the one under the cursor in the active
// colour. A press on the bar opens or closes it; a press on an item closes it and sends the item's
// value to the sketch.
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class ScrollableList {
	final ControlP5 controlP5;
	final String label;
	int x, y, width, height, barHeight, itemHeight, backgroundColor, activeColor;
	boolean open;
	ArrayList<String> itemLabels = new ArrayList<String>();
	ArrayList<Object> itemValues = new ArrayList<Object>();

	ScrollableList(ControlP5 controlP5, String label) {
		this.controlP5 = controlP5;
		this.label = label;
	}

	public ScrollableList setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public ScrollableList setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public ScrollableList setBarHeight(int barHeight) {
		this.barHeight = barHeight;
		return this;
	}

	public ScrollableList setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		return this;
	}

	public ScrollableList setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	public ScrollableList setColorActive(int color) {
		activeColor = color;
		return this;
	}

	public ScrollableList setOpen(boolean open) {
		this.open = open;
		return this;
	}

	public ScrollableList addItem(String label, Object value) {
		itemLabels.add(label);
		itemValues.add(value);
		return this;
	}

	int shownItems() {
		return Math.min(itemLabels.size(), (height - barHeight) / itemHeight);
	}

	/** The shown item under the point while the list is open, or -1. */
	int itemAt(int pointX, int pointY) {
		int item = Math.floorDiv(pointY - y - barHeight, itemHeight);
		return open && pointX >= x && pointX < x + width && item >= 0 && item < shownItems() ? item : -1;
	}

	void draw() {
		PApplet p = controlP5.applet;
		p.pushStyle();
		p.noStroke();
		p.textFont(controlP5.font);
		p.textAlign(PApplet.LEFT, PApplet.CENTER);
		p.fill(backgroundColor);
		p.rect(x, y, width, barHeight);
		p.fill(255);
		p.text(label, x + 4, y + barHeight / 2f);
		int hovered = itemAt(p.mouseX, p.mouseY);
		for (int i = 0; open && i < shownItems(); i++) {
			int top = y + barHeight + i * itemHeight;
			p.fill(backgroundColor);
			p.rect(x, top, width, itemHeight);
			if (i == hovered) {
				p.fill(activeColor);
				p.rect(x, top, width, itemHeight);
			}
			p.fill(255);
			p.text(itemLabels.get(i), x + 4, top + itemHeight / 2f);
		}
		p.popStyle();
	}

	void press(int mouseX, int mouseY) {
		int item = itemAt(mouseX, mouseY);
		if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + barHeight) {
			open = !open;
		} else if (item >= 0) {
			open = false;
			controlP5.send(new ControlEvent(this, ((Number) itemValues.get(item)).floatValue()));
		}
	}
}
