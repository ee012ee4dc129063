/*
 * JUnit tests of the AGNT sketch. One shared sketch is started by startSketch and polled with
 * waitFor until draw has built its first state. Tests 1 to 4 then drive it with posted mouse
 * events and compare its stripes and star blocks with the records of db_agnt_5.json, through
 * fileTexts and timelineHolds. They run in order because each reads what the previous one left,
 * and test 4 changes the loaded date. The unordered tests check setTweets, serialize, Stripe,
 * rehydrate and getJSON on AGNT objects that are never run, except that StarManager is built on
 * the running sketch.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import controlP5.ControlEvent;
import controlP5.ControlP5;
import processing.core.PApplet;
import processing.data.JSONArray;
import processing.data.JSONObject;
import processing.event.MouseEvent;

/** The jobs run on one sketch started as main starts it, in order; the rules on sketches that are not run. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AGNTTest {
	// The file's categories in the order of the stripes, as showNames names them.
	static final String[] STRIPE_CATEGORIES = { "1800CRIMETV", "nbcagt", "ABDCInsider", "TheXFactor", "btv_antm",
			"americanidol" };
	/**
	 * Written once by startSketch and then read from the test thread while the sketch's own thread
	 * keeps changing it, which is why reads go through waitFor.
	 */
	static DateChoiceCountingSketch sketch;
	/**
	 * Read with the sketch's own loadJSONObject, so the file is found where the sketch finds it.
	 */
	static JSONArray entries;

	@BeforeAll
	static void startSketch() throws InterruptedException {
		sketch = new DateChoiceCountingSketch();
		// runSketch starts the sketch on its own thread and returns at once, so nothing is built
		// yet at this point.
		PApplet.runSketch(new String[] { "AGNT" }, sketch);
		waitFor(() -> sketch.bubbleTweetStar != null); // the last thing draw builds after the first load
		entries = sketch.loadJSONObject("db_agnt_5.json").getJSONArray("entries");
	}

	/** The sketch, counting the date list's events that reach it. */
	public static class DateChoiceCountingSketch extends AGNT {
		/**
		 * Volatile because it is incremented on the sketch's thread and read by the test thread.
		 */
		volatile int dateChoices;

		/**
		 * The ControlP5 stub looks up a public controlEvent on the sketch's class by reflection,
		 * so it finds this override, which counts each chosen item before AGNT handles it.
		 */
		public void controlEvent(ControlEvent theEvent) {
			dateChoices++;
			super.controlEvent(theEvent);
		}
	}

	/** Waits for the condition, which may throw while the sketch's thread is still rebuilding what it reads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 30 seconds, and the 20 ms sleep runs after each check that does not
		// succeed.
		for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(20)) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// read mid-rebuild: look again
			}
			// Fails the test once the deadline has passed without the condition holding.
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	static void post(int action, int x, int y) {
		// postEvent queues the event for the sketch's thread, so its effects show only later and
		// callers must wait for them.
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
	}

	/** The texts of the file's tweets of that date, in file order; no category means all of them. */
	static List<String> fileTexts(String date, String... categories) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
			JSONObject rec = entries.getJSONObject(i);
			if (rec.getString("date").equals(date)
					&& (categories.length == 0 || List.of(categories).contains(rec.getString("category")))) {
				texts.add(rec.getString("tweet"));
			}
		}
		return texts;
	}

	static List<String> texts(AGNT.Stripe stripe) {
		List<String> texts = new ArrayList<String>();
		for (AGNT.StripeBlock block : stripe.stripes) {
			texts.add(block.tweet.tweet);
		}
		return texts;
	}

	/**
	 * Stripes 0 to 5 must hold exactly their category's tweets in file order, and the metric
	 * stripe must hold all of the date's tweets in file order.
	 */
	static boolean timelineHolds(String date) {
		for (int i = 0; i < 6; i++) {
			if (!fileTexts(date, STRIPE_CATEGORIES[i]).equals(texts(sketch.stripeManager.stripes[i]))) {
				return false;
			}
		}
		// Star blocks are checked by membership rather than order, since serialize mixes no-talent
		// tweets into the america list.
		List<String> starTexts = fileTexts(date, "america", "no-talent");
		for (AGNT.StarBlock block : sketch.starManager.starBlocks) {
			if (!starTexts.contains(block.tweet.tweet)) {
				return false;
			}
		}
		return fileTexts(date).equals(texts(sketch.stripeManager.metricStripe))
				&& fileTexts(date, "america").size() == sketch.starManager.starBlocks.length;
	}

	static ArrayList<AGNT.Tweet> tweets(AGNT agnt, int count) {
		ArrayList<AGNT.Tweet> tweets = new ArrayList<AGNT.Tweet>();
		for (int i = 0; i < count; i++) {
			// Every tweet has show "AA" and an empty image; the fields follow the order checked in
			// setTweetsAddsEachRecordUnderTheGivenShow.
			tweets.add(agnt.new Tweet("user" + i, "tweet " + i, "12:00", "AA", ""));
		}
		return tweets;
	}

	@Test
	@Order(1)
	void afterTheSplashTheFirstDateIsSortedIntoTheStripesByShow() {
		// The file's "sports" tweet has a category that keyForCategory does not know: it must reach the
		// metric stripe alone.
		assertEquals(145, sketch.startcounter);
		assertEquals("11-11-2012", sketch.jsonDate);
		assertTrue(timelineHolds("11-11-2012"));
	}

	@Test
	@Order(2)
	void theCursorOverAStripeBlockShowsItsTweetInTheBubble() throws InterruptedException {
		// The second block of the nbcagt stripe; x + 2 and y + 25 place the cursor inside it.
		AGNT.StripeBlock block = sketch.stripeManager.stripes[1].stripes[1];
		post(MouseEvent.MOVE, block.x + 2, block.y + 25);
		waitFor(() -> sketch.isBubbleNew && sketch.tweetBubble.tweet.tweet.equals(block.tweet.tweet));
		assertSame(block.tweet, sketch.bubbleTweet);
	}

	@Test
	@Order(3)
	void aLaunchedStarShowsItsOwnTweet() throws InterruptedException {
		// Waits for whichever star launches first and then checks the bubble against that star.
		waitFor(() -> sketch.starVisible && sketch.isBubbleStarNew);
		AGNT.Star star = sketch.starManager.stars[sketch.starManager.starToBubble];
		assertSame(star.tweet, sketch.bubbleTweetStar);
		assertEquals(star.tweet.tweet, sketch.tweetBubbleStar.tweet.tweet);
	}

	@Test
	@Order(4)
	void choosingTheFirstItemOfTheDateListLoadsTheNewestDate() throws InterruptedException {
		post(MouseEvent.PRESS, 850, 42); // the SELECT DATE bar opens the list
		post(MouseEvent.PRESS, 850, 55); // its first item; 11-12-2012 is the file's newest date
		waitFor(() -> timelineHolds("11-12-2012"));
		assertEquals("11-12-2012", sketch.jsonDate);
		// Only the reloaded list answers the next choice: the earlier load's list is gone.
		post(MouseEvent.PRESS, 850, 42);
		post(MouseEvent.PRESS, 850, 65); // its second item, 11-11-2012
		waitFor(() -> timelineHolds("11-11-2012"));
		// Each of the two choices reached controlEvent exactly once.
		assertEquals(2, sketch.dateChoices);
	}

	@Test
	void setTweetsAddsEachRecordUnderTheGivenShow() {
		AGNT agnt = new AGNT();
		// setTweets needs a tweetManager, which only a running sketch would otherwise create.
		agnt.tweetManager = agnt.new TweetManager();
		agnt.setTweets(JSONArray.parse("[{'time': '10:00', 'user': 'a', 'tweet': 'one', 'img': 'a.png'},"
				+ "{'time': '11:00', 'user': 'b', 'tweet': 'two', 'img': 'b.png'}]"), "ANTM");
		assertEquals(2, agnt.tweetManager.antmTweets.size());
		AGNT.Tweet tweet = (AGNT.Tweet) agnt.tweetManager.antmTweets.get(1);
		assertEquals(List.of("b", "two", "11:00", "ANTM", "b.png"),
				List.of(tweet.username, tweet.tweet, tweet.date, tweet.show, tweet.image));
	}

	@Test
	void theStarListTakesNoTalentTweetsAtEvenPlacesWhileTheyLast() {
		AGNT agnt = new AGNT();
		AGNT.TweetManager manager = agnt.new TweetManager();
		ArrayList<AGNT.Tweet> america = tweets(agnt, 5);
		ArrayList<AGNT.Tweet> noTalent = tweets(agnt, 2);
		america.forEach(tweet -> manager.setTweet(agnt.keyForCategory("america"), tweet));
		noTalent.forEach(tweet -> manager.setTweet(agnt.keyForCategory("no-talent"), tweet));
		manager.serialize();
		// With 5 america and 2 no-talent tweets, the list keeps america's length of 5, and only
		// its first entry is replaced, by the first no-talent tweet.
		assertEquals(List.of(noTalent.get(0), america.get(1), america.get(2), america.get(3), america.get(4)),
				manager.tweets.get(6));
	}

	@Test
	void aStripeAtOrAboveItsMaximumShowsOnlyTheRemainder() {
		AGNT agnt = new AGNT();
		// With a maximum of 10, 9 tweets give 9 blocks, while 20 give 20 mod 10 = 0 blocks.
		assertEquals(9, agnt.new Stripe(0, 0, 9, tweets(agnt, 9), 10).stripes.length);
		assertEquals(0, agnt.new Stripe(0, 0, 20, tweets(agnt, 20), 10).stripes.length);
		ArrayList<AGNT.Tweet> tweets = tweets(agnt, 25);
		AGNT.Stripe stripe = agnt.new Stripe(0, 650, 25, tweets, true, 10);
		// 25 tweets give 25 mod 10 = 5 blocks, the first of which holds tweet 20.
		assertEquals(5, stripe.stripes.length);
		assertSame(tweets.get(20), stripe.stripes[0].tweet);
	}

	@Test
	void starBlocksPastFiftyTweetsShowTheTailAfterTheLastMultipleOf99() {
		AGNT.StarManager manager = sketch.new StarManager(); // stars load their images from a running sketch
		ArrayList<Object> lists = new ArrayList<Object>(List.of(List.of(), List.of(), List.of(), List.of(), List.of(),
				List.of(), tweets(sketch, 60)));
		manager.rehydrate(lists);
		// 60 tweets are all shown.
		assertEquals(60, manager.starBlocks.length);
		ArrayList<AGNT.Tweet> tweets = tweets(sketch, 120);
		lists.set(6, tweets);
		manager.rehydrate(lists);
		// For 120 tweets, the blocks start at tweet 99, so 120 - 99 = 21 remain.
		assertEquals(21, manager.starBlocks.length);
		assertSame(tweets.get(99), manager.starBlocks[0].tweet);
		assertEquals(48, manager.maxStar);
	}

	@Test
	void aDateThatDoesNotParseStillLoadsAndIsListed() {
		AGNT agnt = new AGNT();
		// Set by hand because this AGNT never runs setup or draw.
		agnt.firstLoad = false;
		agnt.controlP5 = new ControlP5(agnt); // as setup makes it
		agnt.agntData = JSONObject.parse("{'entries': ["
				+ "{'date': '11-12-2012', 'time': '', 'user': '', 'tweet': 'a', 'img': '', 'category': 'america'},"
				+ "{'date': 'someday', 'time': '', 'user': '', 'tweet': 'b', 'img': '', 'category': 'america'},"
				+ "{'date': '11-10-2012', 'time': '', 'user': '', 'tweet': 'c', 'img': '', 'category': 'america'}]}");
		// Only the single 11-10-2012 record lands in aTweets, yet every date, including the
		// unparsable "someday", still reaches the list.
		agnt.getJSON("11-10-2012");
		assertFalse(agnt.loading);
		assertEquals(Set.of("11-12-2012", "someday", "11-10-2012"), Set.copyOf(agnt.dates));
		assertEquals(1, agnt.tweetManager.aTweets.size());
	}
}
