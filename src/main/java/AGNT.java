/*
 * Loads a JSON file of tweets and shows one date's tweets as a rows-and-stars timeline with a
 * speech bubble for the tweet under the mouse or for a randomly launched star. After a splash
 * screen, getJSON filters entries by date and groups them by show in a TweetManager. It then
 * serializes them into one list (indices 0–5 are shows, 6 is star tweets) and rebuilds the date
 * list. draw creates the star and stripe managers on the first loaded frame and redraws them every
 * frame. The inner classes publish the hovered tweet and a visibility flag through AGNT fields,
 * which draw reads later in the same frame to place the bubble. Choosing a date sets isLoading,
 * and draw reloads and rehydrates both managers.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.ScrollableList;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.JSONArray;
import processing.data.JSONObject;

public class AGNT extends PApplet {

	/**
	 * Built once on the first frame after loading ends, because their constructors read the
	 * serialized tweetManager.tweets.
	 */
	StarManager starManager;
	StripeManager stripeManager;
	/**
	 * stripeVisible is cleared every frame before the managers draw; starVisible stays set until
	 * the launched star's life runs out.
	 */
	boolean stripeVisible, starVisible;
	TweetBubble tweetBubble, tweetBubbleStar;
	Tweet bubbleTweet, bubbleTweetStar;
	PFont bodyFont, timelineFont;
	/**
	 * True while the splash screen shows; a successful getJSON clears it.
	 */
	boolean loading;
	TweetManager tweetManager;
	PImage logo;
	PImage loadingImage;
	String data;
	String[] showNames;

	ControlP5 controlP5;
	/**
	 * A false flag makes the next visible frame build a fresh bubble; it is set true while the
	 * bubble stays on screen.
	 */
	boolean isBubbleNew, isBubbleStarNew;
	ScrollableList dateList;
	/**
	 * Distinct dates from the whole file, sorted oldest first; the scrollable list shows them
	 * newest first.
	 */
	ArrayList dates;
	/**
	 * Set by controlEvent when a date is picked; draw then reloads and getJSON clears it.
	 */
	Boolean isLoading;
	/**
	 * 0 until the managers are created, then 1; getJSON only rehydrates managers when it is 1.
	 */
	int start;
	/**
	 * Position of the star whose bubble is showing, written by Star.draw.
	 */
	int tbx, tby;
	int imgcounter;
	boolean firstRun;
	/**
	 * Counts overlay frames during a date reload; the reload runs when it reaches 2.
	 */
	int twitcounter;
	String jsonDate;
	/**
	 * Splash frame counter; the first load happens when it equals 145.
	 */
	int startcounter = 0;
	PImage creditsImage;
	JSONObject agntData;
	/**
	 * The JSON file is read only once; later loads filter the cached agntData.
	 */
	Boolean firstLoad = true;

	public void settings() {
		size(950, 700);

	}

	public void setup() {
		frame.setBackground(new Color(0, 0, 0));

		creditsImage = loadImage("aprojectby.jpg");
		twitcounter = 0;
		imgcounter = 1;
		isLoading = false;
		firstRun = true;
		tbx = 0;
		tby = 0;
		stripeVisible = false;
		starVisible = false;
		bodyFont = loadFont("Helvetica-12.vlw");
		timelineFont = loadFont("Helvetica-Bold-15.vlw");

		loading = true;
		isBubbleNew = false;
		logo = loadImage("AGNTLOGO.jpg");
		loadingImage = loadImage("tv.jpg");

		tweetManager = new TweetManager();

		controlP5 = new ControlP5(this);
		dates = new ArrayList();
		start = 0;

		// Order matches the show lists in TweetManager.serialize (AMW, AGT, ANBDC, ANGR, ANTM,
		// AI), so showNames[i] labels stripe row i.
		showNames = new String[6];
		showNames[0] = "America's Most Wanted";
		showNames[1] = "America's Got Talent";
		showNames[2] = "America's Next Best Dance Crew";
		showNames[3] = "The X Factor";
		showNames[4] = "America's Next Top Model";
		showNames[5] = "American Idol";

		// Dates use MM-dd-yyyy, the same pattern the date comparator in getJSON parses.
		jsonDate = "11-11-2012";

	}

	public void draw() {
		if (loading) {
			background(255, 255, 255);

			image(logo, 100, 0);
			image(loadingImage, width / 2 - 300, height / 2 - 300);
			textFont(bodyFont, 12);
			fill(0);
			text("loading...", 375, 375);
			PImage _img = loadImage("tv.jpg");

			if (startcounter % 5 == 0) {
				imgcounter++;
			}
			image(_img, width / 2 - 300, height / 2 - 300);
			image(creditsImage, width / 2 - 300, height / 2 + 225);

			startcounter++;

			// Only the frame where the counter equals 145 loads; if getJSON throws there, loading
			// stays true and the splash keeps drawing.
			if (startcounter == 145) {
				getJSON(jsonDate);
			}
		} else {
			// Runs on the first frame after the initial load, so the managers see tweetManager
			// already serialized.
			if (start == 0) {
				start = 1;
				tweetBubbleStar = new TweetBubble();
				starManager = new StarManager();
				stripeManager = new StripeManager();
				tweetBubble = new TweetBubble();
				bubbleTweet = new Tweet();
				bubbleTweetStar = new Tweet();
			}
			// Reset so only a block hovered during this frame's manager draws can raise the flag.
			stripeVisible = false;
			background(255, 255, 255);
			image(logo, 0, 0);
			textFont(timelineFont, 15);
			fill(0);
			if (jsonDate == "") {
				text("Timeline for " + (String) dates.get(dates.size() - 1), 10, 640);
			} else {
				text("Timeline for " + jsonDate, 10, 640);
			}
			starManager.draw();
			stripeManager.draw();
			// A new bubble is made only on the first frame a star is shown; later frames reuse it.
			if (starVisible) {
				if (isBubbleStarNew == false) {
					tweetBubbleStar = new TweetBubble();
					tweetBubbleStar.setTweet(bubbleTweetStar);
				}

				isBubbleStarNew = true;
				// Chooses the bubble's orientation by screen region: 3 top-right, 2 near the top,
				// 1 near the right, else 0. For example, a star at (600, 150) gets 3, which flips
				// the bubble both ways so it opens down and left.
				if (tbx >= 554 && tby <= 200) {
					tweetBubbleStar.draw(tbx + 10, tby, 3, bubbleTweetStar);
				} else if (tby <= 200) {
					tweetBubbleStar.draw(tbx + 10, tby, 2, bubbleTweetStar);
				} else if (tbx >= 554) {
					tweetBubbleStar.draw(tbx + 10, tby, 1, bubbleTweetStar);
				} else {
					tweetBubbleStar.draw(tbx + 10, tby, 0, bubbleTweetStar);
				}

			} else {
				isBubbleStarNew = false;
			}

			if (stripeVisible) {
				if (isBubbleNew == false) {
					tweetBubble = new TweetBubble();
					tweetBubble.counter = 0;
				}
				// Copies the hovered tweet into the bubble every frame, which also resets the
				// bubble's counter.
				tweetBubble.setTweet(bubbleTweet);
				isBubbleNew = true;
				if (mouseX >= 554 && mouseY <= 200) {
					tweetBubble.draw(mouseX, mouseY, 3, bubbleTweet);
				} else if (mouseY <= 200) {
					tweetBubble.draw(mouseX, mouseY, 2, bubbleTweet);
				} else if (mouseX >= 554) {
					tweetBubble.draw(mouseX, mouseY, 1, bubbleTweet);
				} else {
					tweetBubble.draw(mouseX, mouseY, 0, bubbleTweet);
				}
			} else {
				isBubbleNew = false;
			}
		}
		// Dims the screen while a picked date reloads; getJSON runs on the second overlay frame,
		// so the overlay is drawn at least once before the load. If the load throws, isLoading
		// stays set and it retries every second frame.
		if (isLoading) {
			twitcounter++;
			fill(0, 128);
			rect(0, 0, width, height);
			textFont(bodyFont, 12);
			fill(255);
			text("loading...", 475, 375);
			print(jsonDate);
			if (twitcounter >= 2) {
				getJSON(jsonDate);
				twitcounter = 0;
			}

		}

	}

	/**
	 * Uses the category string as given as the key, so only records whose category is already one
	 * of the short keys reach a show list; the rest go only to allTweets.
	 */
	public void setTweets(JSONArray results, String category) {
		for (int i = 0; i < results.size(); i++) {
			JSONObject rec = results.getJSONObject(i);
			String date = rec.getString("time");
			String user = rec.getString("user");
			String tweet = rec.getString("tweet");
			String image = rec.getString("img");
			Tweet _tweet = new Tweet(user, tweet, date, category, image);
			tweetManager.setTweet(category, _tweet);
		}
	}

	/**
	 * Maps a JSON category name to the short key that TweetManager and TweetBubble compare
	 * against; unknown names give "", which matches no show list.
	 */
	public String keyForCategory(String category) {
		if (category.equals("americanidol")) {
			return "AI";
		} else if (category.equals("nbcagt")) {
			return "AGT";
		} else if (category.equals("ABDCInsider")) {
			return "ANBDC";
		} else if (category.equals("TheXFactor")) {
			return "ANGR";
		} else if (category.equals("btv_antm")) {
			return "ANTM";
		} else if (category.equals("1800CRIMETV")) {
			return "AMW";
		} else if (category.equals("america")) {
			return "AA";
		} else if (category.equals("no-talent")) {
			return "NT";
		}
		return "";
	}

	/**
	 * Loads tweets for one date, rebuilds the date list, and rehydrates the managers if they
	 * exist. Any exception is printed and leaves loading and isLoading unchanged.
	 */
	public void getJSON(String _date) {
		try {
			if (firstLoad) {
				agntData = loadJSONObject("db_agnt_5.json");
				firstLoad = false;
			}

			// Each load starts from empty lists and a new ControlP5, so the date list is rebuilt
			// each time; the previous ControlP5 is disposed, and its list no longer
			// draws or takes presses.
			tweetManager = new TweetManager();

			controlP5.dispose();
			controlP5 = new ControlP5(this);

			JSONArray entries = agntData.getJSONArray("entries");
			// Collects every date in the file, not just the requested one, so the list always
			// offers all dates.
			java.util.Set<String> observedDates = new HashSet<String>();
			for (int i = 0; i < entries.size(); i++) {
				JSONObject rec = entries.getJSONObject(i);
				String date = rec.getString("date");
				observedDates.add(date);
				// Only entries for the requested date become tweets, added in file order.
				if (date.equals(_date)) {
					String time = rec.getString("time");
					String user = rec.getString("user");
					String tweet = rec.getString("tweet");
					String image = rec.getString("img");
					String category = this.keyForCategory(rec.getString("category"));

					Tweet _tweet = new Tweet(user, tweet, time, category, image);
					tweetManager.setTweet(category, _tweet);
				}
			}

			dates = new ArrayList(observedDates);

			// Sorts oldest first by parsing MM-dd-yyyy, so "02-01-2013" sorts after "11-11-2012".
			// A string that fails to parse compares equal to anything.
			Collections.sort(dates, new Comparator<String>() {
				public int compare(String o1, String o2) {
					try {
						java.util.Date d1 = new SimpleDateFormat("MM-dd-yyyy").parse(o1);
						java.util.Date d2 = new SimpleDateFormat("MM-dd-yyyy").parse(o2);
						return d1.compareTo(d2);
					} catch (Exception e) {
						println(e);
						return 0;
					}
				}
			});

			// serialize the tweets - after all tweets have been loaded
			tweetManager.serialize();

			// Item i shows dates[n-1-i] and carries value i. With dates [a, b, c], item 0 shows c.
			dateList = controlP5.addScrollableList("SELECT DATE").setPosition(800, 35).setSize(100, 120).setBarHeight(15)
					.setItemHeight(10).setBackgroundColor(color(20)).setColorActive(color(255, 128)).setOpen(false);

			for (int i = 0; i < dates.size(); i++) {
				dateList.addItem((String) dates.get((dates.size() - 1) - i), i);
			}

			loading = false;
			isLoading = false;
			// On reloads the existing managers are refilled; on the first load draw builds them
			// from tweetManager instead.
			if (start == 1) {
				stripeManager.rehydrate(tweetManager.tweets);
				starManager.rehydrate(tweetManager.tweets);
			}
			println("loading false");
		} catch (Exception e) {
			println("There was an error parsing the JSONObject: e" + e);
		}
	}

	public void drawInterface() {
	}

	public void controlEvent(ControlEvent theEvent) {
		if (theEvent.isFrom(dateList)) {
			// The item value is its display position, not an index into dates.
			int selectedIdx = (int) theEvent.getValue();
			int total = dates.size() - 1;
			// the list shows dates newest first, so the index is reversed
			jsonDate = dates.get(total - selectedIdx).toString();
			// The reload itself happens in draw, not in this callback.
			isLoading = true;
		}
	}

	/**
	 * A star in the star panel that can be launched to show its tweet in the bubble. Its life is a
	 * random 75–199 frames, counted down only while highlighted.
	 */
	class Star {
		PImage defaultImage;
		PImage overImage;
		int x, y, life;
		boolean isDead;
		int width, height;
		boolean mouseOver;
		Tweet tweet;

		Star() {
			defaultImage = loadImage("star.png");
			overImage = loadImage("star_highlighted.png");
			mouseOver = false;
			isDead = false;
			width = 20;
			height = 15;
			life = floor(random(75, 200));
		}

		public void draw() {
			// mouseOver is set by StarManager when it launches this star; Star never tests the
			// mouse. Without a tweet, a launched star stays unlit.
			if (mouseOver && tweet != null) {
				bubbleTweetStar = tweet;
				// Publishes its tweet and position so AGNT.draw can place the star bubble later in
				// the frame.
				tbx = x;
				tby = y;
				starVisible = true;
				image(overImage, x, y, 21, 21);
				life = life - 1;
				// When life hits zero the star marks itself dead, and StarManager picks the next
				// launch.
				if (life <= 0) {
					starVisible = false;
					isDead = true;
					mouseOver = false;
				}
			} else {
				image(defaultImage, x, y, 20, 20);
			}

		}

		public void setTweet(Tweet _tweet) {
			tweet = _tweet;
		}

	}

	/**
	 * A 5×250 column in the star panel that shows its tweet in the stripe bubble while hovered.
	 */
	class StarBlock {
		int x, y, width, height;
		StarBlock() {
			width = 5;
			height = 250;
			x = 0;
			y = 0;
			mouseOver = false;
		}

		boolean mouseOver;
		StripeManager stripeManager;
		Tweet tweet;

		public void draw() {
			checkMouseOver();
			stroke(0, 0, 0);
			fill(0, 0, 150);
			rect(x, y, width, height);
			if (mouseOver) {
				// Shares bubbleTweet and stripeVisible with StripeBlock, so star blocks use the
				// same mouse-following bubble.
				bubbleTweet = tweet;
				stripeVisible = true;
				stroke(255, 255, 255);
				fill(255, 255, 0);
				rect(x, y, width, height);
			}
		}

		public void checkMouseOver() {
			// Strict comparisons, so the block's border pixels do not count as hovered.
			if (mouseX > x && mouseX < x + width && mouseY > y && mouseY < y + height) {
				mouseOver = true;
			} else
				mouseOver = false;
		}

		public void setTweet(Tweet _tweet) {
			tweet = _tweet;
		}

	}

	/**
	 * Runs the star panel (400×250 at y=50): a 50-star grid, a row of star blocks, and a timer
	 * that launches one random star at a time.
	 */
	class StarManager {

		Star[] stars;
		int counter, launchBubble, starToBubble, maxStar;
		int mainx, mainy, width, height;
		boolean mouseOver;

		StarBlock[] starBlocks;
		StarManager() {
			ArrayList tweets = tweetManager.tweets;
			rehydrate(tweets);
		}

		public void draw() {
			counter++;
			// When the frame counter reaches launchBubble, a star index in [0, maxStar) is
			// launched.
			if (counter == launchBubble) {
				println("launced tweet!");
				starToBubble = floor(random(0, maxStar));
				stars[starToBubble].mouseOver = true;

			}
			fill(0, 0, 0);
			stroke(0, 0, 150);
			rect(mainx, mainy, width, height);
			for (int i = 0; i < starBlocks.length; i++) {
				starBlocks[i].draw();
			}
			// Once the launched star has died, it is reset and the next launch is scheduled 50–999
			// frames later, counting from zero.
			if (stars[starToBubble].isDead && stars[starToBubble].life <= 0) {
				println("it just died");
				stars[starToBubble].isDead = false;
				stars[starToBubble].mouseOver = false;
				starToBubble = floor(random(0, maxStar));
				launchBubble = floor(random(50, 1000));
				counter = 0;
			}
			for (int i = 0; i < stars.length; i++) {
				stars[i].draw();
			}
		}

		public void checkMouseOver() {

			if (mouseX > mainx && mouseX < mainx + width && mouseY > mainy && mouseY < mainy + height) {
				mouseOver = true;
			} else
				mouseOver = false;
		}

		/**
		 * Rebuilds stars and blocks from list index 6 (star tweets), so the list passed in must
		 * already be serialized.
		 */
		public void rehydrate(ArrayList _tweets) {
			mainx = 0;
			mainy = 50;
			width = 400;
			height = 250;
			counter = 0;
			mouseOver = false;
			launchBubble = floor(random(50, 100));
			stars = new Star[50];
			int x = -30;
			int y = 60;

			// For fewer than 50 tweets, maxStar is size-2, which keeps launch indices below the
			// list size so the chosen star has a tweet. With 20 tweets, launches pick 0–17.
			ArrayList tweets = (ArrayList) _tweets.get(6);
			if (tweets.size() < 50) {
				maxStar = tweets.size() - 2;
			} else {
				maxStar = 48;
			}

			for (int i = 0; i < stars.length; i++) {
				stars[i] = new Star();
				// Ten stars per row, 40 px apart from x=10, rows 50 px apart from y=60. Star 10
				// starts the second row at (10, 110).
				if (i % 10 == 0 && i > 1) {
					x = -30;
					y = y + 50;
				}
				x = x + 40;
				stars[i].x = stars[i].x + x;
				stars[i].y = y;
				if (i < tweets.size()) {
					stars[i].setTweet((Tweet) tweets.get(i));
				}
			}
			// Up to 50 tweets all get blocks. Past that, only the tail after the last multiple of
			// 99 does: 120 tweets give 21 blocks for tweets 99–119, and 80 tweets give 80 blocks
			// from 0.
			int mod = tweets.size() % 99;
			int idx = tweets.size() - mod;
			if (tweets.size() <= 50) {
				starBlocks = new StarBlock[tweets.size()];
			} else {
				starBlocks = new StarBlock[mod];
			}

			x = 0;
			y = 50;
			for (int i = 0; i < starBlocks.length; i++) {
				starBlocks[i] = new StarBlock();
				// Blocks step width-1 = 4 px, so neighbours share a one-pixel border.
				starBlocks[i].x = i * (starBlocks[i].width - 1) + x;
				starBlocks[i].y = y;
				starBlocks[i].setTweet((Tweet) tweets.get(idx + i));
			}
		}

	}

	/**
	 * One horizontal row of StripeBlocks for a list of tweets.
	 */
	class Stripe {
		StripeBlock[] stripes;
		int x, y;

		Stripe(int x, int y, int count, ArrayList tweets, int maxcount) {

			// If the list reaches maxcount, only the tweets after the last full multiple get
			// blocks. For 250 tweets and maxcount 190, that is 60 blocks for tweets 190–249;
			// exactly 190 tweets gives none.
			if (tweets.size() >= maxcount) {
				int mod = tweets.size() % maxcount;
				int idx = tweets.size() - mod;
				stripes = new StripeBlock[mod];
				for (int i = 0; i < stripes.length; i++) {
					stripes[i] = new StripeBlock();
					stripes[i].x = i * (stripes[i].width - 1) + x;
					stripes[i].y = y;
					stripes[i].setTweet((Tweet) tweets.get(idx + i));
				}
			} else {
				stripes = new StripeBlock[tweets.size()];
				for (int i = 0; i < stripes.length; i++) {
					stripes[i] = new StripeBlock();
					stripes[i].x = i * (stripes[i].width - 1) + x;
					stripes[i].y = y;
					stripes[i].setTweet((Tweet) tweets.get(i));
				}
			}
		}

		/**
		 * Same selection as the other constructor, but flags each block so it draws as a length
		 * bar.
		 */
		Stripe(int x, int y, int count, ArrayList tweets, boolean metrics, int maxcount) {

			if (tweets.size() >= maxcount) {
				int mod = tweets.size() % maxcount;
				int idx = tweets.size() - mod;
				stripes = new StripeBlock[mod];
				for (int i = 0; i < stripes.length; i++) {
					stripes[i] = new StripeBlock();
					stripes[i].x = i * (stripes[i].width - 1) + x;
					stripes[i].y = y;
					stripes[i].isMetricTweet = metrics;
					stripes[i].setTweet((Tweet) tweets.get(idx + i));
				}
			} else {
				stripes = new StripeBlock[tweets.size()];
				for (int i = 0; i < stripes.length; i++) {
					stripes[i] = new StripeBlock();
					stripes[i].x = i * (stripes[i].width - 1) + x;
					stripes[i].y = y;
					stripes[i].isMetricTweet = metrics;
					stripes[i].setTweet((Tweet) tweets.get(i));
				}
			}

		}

		public void draw() {
			for (int i = 0; i < stripes.length; i++) {
				stripes[i].draw();
			}
		}

	}

	/**
	 * A 5×50 cell for one tweet: a solid red block, or, in the metric row, a blue bar sized by
	 * text length.
	 */
	class StripeBlock {
		int x, y, width, height;
		StripeBlock() {
			width = 5;
			height = 50;
			x = 0;
			y = 0;
			mouseOver = false;
			isMetricTweet = false;
		}

		boolean mouseOver;
		StripeManager stripeManager;
		Tweet tweet;
		boolean isMetricTweet;

		public void draw() {
			checkMouseOver();
			if (!isMetricTweet) {
				stroke(255, 0, 0);
				fill(255, 0, 0);
				rect(x, y, width, height);
			} else {

				stroke(0, 0, 150);
				fill(0, 0, 150);
				// Bar height scales tweet length from 0–144 to 0–45 px and is bottom-aligned. For
				// example, 72 characters gives 22.5 px. map does not clamp, so longer text gives
				// taller bars.
				float h = map(tweet.tweet.length(), 0, 144, 0, 45);

				rect(x, y - h + height, width, h);
			}
			// The highlight covers the full cell height whatever bar was drawn.
			if (mouseOver) {
				bubbleTweet = tweet;
				stripeVisible = true;
				stroke(255, 255, 255);
				fill(255, 255, 0);
				rect(x, y, width, height);
			}
		}

		public void checkMouseOver() {
			if (mouseX > x && mouseX < x + width && mouseY > y && mouseY < y + height) {
				mouseOver = true;
			} else
				mouseOver = false;
		}

		public void setTweet(Tweet _tweet) {
			tweet = _tweet;
		}

	}

	/**
	 * Six show rows plus a metric row of all tweets at y=650. Rows 0–2 sit at x=400, beside the
	 * star panel, and rows 3–5 at x=0, each at y = i*100+50 (50, 150, …, 550). The right rows cap
	 * at 110 tweets and the left rows at 190.
	 */
	class StripeManager {
		Stripe[] stripes;
		Stripe metricStripe;
		PFont showText;

		StripeManager() {
			stripes = new Stripe[6];
			showText = loadFont("Helvetica-32.vlw");
			for (int i = 0; i < stripes.length; i++) {
				// Reads indices 0–5 of the serialized list, so tweetManager must have been
				// serialized first.
				ArrayList tweets = (ArrayList) tweetManager.tweets.get(i);

				if (i <= 2) {
					stripes[i] = new Stripe(400, i * 100 + 50, tweets.size(), tweets, 110);
				} else {
					stripes[i] = new Stripe(0, i * 100 + 50, tweets.size(), tweets, 190);
				}
			}

			ArrayList allTweets = tweetManager.allTweets;
			metricStripe = new Stripe(0, 650, allTweets.size(), allTweets, true, 190);
		}

		public void draw() {
			for (int i = 0; i < stripes.length; i++) {
				if (i <= 2) {
					fill(0);
					// width here is the sketch width, since StripeManager declares no width field.
					// Rows 3–5 keep the black fill left from the earlier iterations.
					rect(400, i * 100 + 50, width, 50);
				} else {
					rect(0, i * 100 + 50, width, 50);
				}

			}
			fill(0);

			for (int i = 0; i < stripes.length; i++) {
				stripes[i].draw();
			}

			metricStripe.draw();

			// Names are drawn after the blocks so they sit on top, right-aligned at x=940.
			for (int i = 0; i < stripes.length; i++) {
				fill(255, 255, 255);
				textAlign(RIGHT);
				textFont(showText, 32);
				text(showNames[i], 940, i * 100 + 40 + 50);
				textAlign(LEFT);
			}
		}

		/**
		 * Same layout as the constructor, from the given list; the metric row still reads the
		 * current tweetManager.
		 */
		public void rehydrate(ArrayList _tweets) {
			stripes = new Stripe[6];

			for (int i = 0; i < stripes.length; i++) {
				ArrayList tweets = (ArrayList) _tweets.get(i);

				if (i <= 2) {
					stripes[i] = new Stripe(400, i * 100 + 50, tweets.size(), tweets, 110);
				} else {
					stripes[i] = new Stripe(0, i * 100 + 50, tweets.size(), tweets, 190);
				}
			}

			ArrayList allTweets = tweetManager.allTweets;
			metricStripe = new Stripe(0, 650, allTweets.size(), allTweets, true, 190);
		}

	}

	/**
	 * Holds one tweet; show holds the short key from keyForCategory.
	 */
	class Tweet {
		String username;
		String tweet;
		String date, show, image;

		Tweet() {

		}

		Tweet(String user, String text, String date, String show, String img) {
			this.username = user;
			this.tweet = text;
			this.date = date;
			this.show = show;
			image = img;
		}
	}

	/**
	 * The speech bubble for one tweet, drawn in one of four orientations around a point.
	 */
	class TweetBubble {
		PImage bg;
		int width, height;
		int x, y;
		PImage twitterImage;
		PFont bodyFont;
		PFont nameFont;
		Tweet tweet;
		String url;
		int counter;
		int mode;

		TweetBubble() {
			bodyFont = loadFont("Helvetica-12.vlw");
			nameFont = loadFont("Helvetica-Bold-14.vlw");
			bg = loadImage("bubble.png");
			twitterImage = loadImage("default_twitter_image.png");
			url = null;
			counter = 0;
			mode = 0;

		}

		/**
		 * The == tests match because setTweet copies the show reference from keyForCategory's
		 * literals. Edge 0 draws the body from the copy made by setTweet, so setTweet must be
		 * called before draw.
		 */
		public void draw(int _x, int _y, int edge, Tweet _tweet) {

			if (_tweet.show == "AI") {
				twitterImage = loadImage("americanidol.jpg");
			} else if (_tweet.show == "AGT") {
				twitterImage = loadImage("agt.jpg");
			} else if (_tweet.show == "ANBDC") {
				twitterImage = loadImage("dancecrew.jpg");
			} else if (_tweet.show == "ANGR") {
				twitterImage = loadImage("xfactor.jpg");
			} else if (_tweet.show == "ANTM") {
				twitterImage = loadImage("topmodel.jpg");
			} else if (_tweet.show == "AMW") {
				twitterImage = loadImage("mostwanted.jpg");
			} else if (_tweet.show == "AA") {
				twitterImage = loadImage("agnt.jpg");
			} else if (_tweet.show == "NT") {
				twitterImage = loadImage("agnt.jpg");
			}
			counter++;
			if (edge == 0) {
				image(bg, _x - 50, _y - 200);
				fill(0);
				textFont(bodyFont, 12);
				text(tweet.tweet, _x + 10 + 60, _y - 110, 275, 150);
				textFont(nameFont, 14);
				text(_tweet.username, _x + 10 + 60, _y - 120);
				image(twitterImage, _x + 10, _y - 118);

			} else if (edge == 1) {
				pushMatrix();
				scale(-1, 1);
				// Under the horizontal flip, the bubble image's right edge lands at _x+50, so it
				// opens to the left, and the text shifts 350 px left to match.
				image(bg, -bg.width - (_x - bg.width + 50), _y - 200);
				popMatrix();
				fill(0);
				textFont(bodyFont, 12);
				text(_tweet.tweet, _x + 10 + 60 - 350, _y - 110, 275, 150);
				textFont(nameFont, 14);
				text(_tweet.username, _x + 10 + 60 - 350, _y - 118);
				image(twitterImage, _x + 10 - 350, _y - 118);

			} else if (edge == 2) {

				pushMatrix();
				scale(1, -1);
				// Under the vertical flip, the image's top edge lands at _y-50, so it hangs below
				// the point, and the text moves 175 px down.
				image(bg, _x - 50, -bg.height - (_y - 50));
				popMatrix();
				fill(0);
				textFont(bodyFont, 12);
				text(_tweet.tweet, _x + 10 + 60, _y - 110 + 175, 275, 150);
				textFont(nameFont, 14);
				text(_tweet.username, _x + 10 + 60, _y - 118 + 175);
				image(twitterImage, _x + 10, _y - 110 + 175);
			} else if (edge == 3) {

				pushMatrix();
				scale(-1, -1);
				image(bg, -bg.width - (_x - bg.width + 50), -bg.height - (_y - 50));
				popMatrix();
				fill(0);
				textFont(bodyFont, 12);
				text(_tweet.tweet, _x + 10 + 60 - 350, _y - 110 + 175, 275, 150);
				textFont(nameFont, 14);
				text(_tweet.username, _x + 10 + 60 - 350, _y - 118 + 175);
				image(twitterImage, _x + 10 - 350, _y - 110 + 175);
			}

		}

		public void setTweet(Tweet _tweet) {
			counter = 0;
			tweet = new Tweet(_tweet.username, _tweet.tweet, _tweet.date, _tweet.show, _tweet.image);
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void stop() {
		}
	}

	/**
	 * Groups one date's tweets by short key and builds the list of lists that the managers read by
	 * index.
	 */
	class TweetManager {

		ArrayList amwTweets;
		ArrayList agtTweets;
		ArrayList anbdcTweets;
		ArrayList anbrTweets;
		ArrayList antmTweets;
		ArrayList aiTweets;
		ArrayList aTweets;
		ArrayList ntTweets;
		ArrayList tweets;
		ArrayList starTweets;
		ArrayList allTweets;

		TweetManager() {
			amwTweets = new ArrayList();
			agtTweets = new ArrayList();
			anbdcTweets = new ArrayList();
			anbrTweets = new ArrayList();
			antmTweets = new ArrayList();
			aiTweets = new ArrayList();
			aTweets = new ArrayList();
			ntTweets = new ArrayList();
			starTweets = new ArrayList();

			tweets = new ArrayList();
			allTweets = new ArrayList();
		}

		public void setTweet(String show, Tweet tweet) {

			// Keys are compared with ==, which matches only the interned literals returned by
			// keyForCategory; a key built at run time would reach allTweets alone.
			if (show == "AMW") {
				amwTweets.add(tweet);
			} else if (show == "AGT") {
				agtTweets.add(tweet);
			} else if (show == "ANBDC") {
				anbdcTweets.add(tweet);
			} else if (show == "ANGR") {
				anbrTweets.add(tweet);
			} else if (show == "ANTM") {
				antmTweets.add(tweet);
			} else if (show == "AI") {
				aiTweets.add(tweet);
			} else if (show == "AA") {
				aTweets.add(tweet);
			} else if (show == "NT") {
				ntTweets.add(tweet);
			}

			allTweets.add(tweet);
		}

		/**
		 * Must run once, after all setTweet calls. Indices 0–5 follow the showNames order and
		 * index 6 is the star tweets.
		 */
		public void serialize() {

			tweets.add(amwTweets);
			tweets.add(agtTweets);
			tweets.add(anbdcTweets);
			tweets.add(anbrTweets);
			tweets.add(antmTweets);
			tweets.add(aiTweets);

			// star tweets: "NT" tweets at even positions where available, "AA" tweets otherwise
			for (int i = 0; i < aTweets.size(); i++) {
				// The star list is as long as the AA list. With 5 AA and 2 NT tweets, it gets
				// NT[0], then AA[1..4]. With no AA tweets it stays empty even when NT tweets
				// exist.
				if (i % 2 == 0 && i <ntTweets.size()) {
					starTweets.add(ntTweets.get(i));
				} else {
					starTweets.add(aTweets.get(i));
				}
			}
			tweets.add(starTweets);
		}

	}

	static public void main(String[] passedArgs) {
		// Runs in present mode on a black window; any passed arguments are appended after the
		// sketch name.
		String[] appletArgs = new String[] { "--present", "--window-color=#000000", "--hide-stop", "AGNT" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
