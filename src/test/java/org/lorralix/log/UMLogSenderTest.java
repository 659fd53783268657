/*
 * Checks UMLogSender's event logging through Robolectric's ShadowLog. Events are read back, in
 * order, from the UMEvent tag as strings of the form name {params}. Tab clicks are logged only
 * while debug logging is on, each under its own tag with the tab's label.
 */
package org.lorralix.log;

import static org.junit.Assert.assertEquals;

import com.alvivel.android.logic.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UMLogSenderTest {

	private static List<String> events() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMEvent")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void clicksBecomeEventsAndEmptySourcesAreSkipped() {
		TopicBean topic = new TopicBean();
		topic.type = 2;
		// An empty source, a null topic and a null argument log nothing, so only the unfollow
		// click and the last topic click are counted.
		UMLogSender.logTopicClick(topic, "");
		UMLogSender.logTopicClick(null, "home");
		UMLogSender.logPhpClick(null);
		UMLogSender.logFollowClick(false, "feed");
		UMLogSender.logTopicClick(topic, "home");
		assertEquals(2, events().size());
		assertEquals("motion_app_unfollow_click {source=feed}", events().get(0));
		// The params carry the source together with the topic's type, here 2.
		assertEquals("motion_app_topicdetails_click {source=home, type=2}", events().get(1));
	}

	/** Each tab has its label (a debug-build log); an index past the tabs logs nothing. */
	@Test
	public void tabClicksAreLabelledByTab() {
		// The flag is reset afterwards so that other tests see it off. Indices 0 to 4 are sent but
		// only four labels appear, so index 4 logs nothing.
		org.lorralix.runtime.RT.DEBUG = true;
		for (int i = 0; i <= 4; i++) {
			UMLogSender.logHostTabClick(i);
		}
		org.lorralix.runtime.RT.DEBUG = false;
		List<String> labels = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UMConstant.motion_app_main_tab_click)) {
			labels.add(item.msg);
		}
		assertEquals(java.util.Arrays.asList("home", "discover", "mtn", "mine"), labels);
	}
}
