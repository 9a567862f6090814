/*
 * Host stand-in: the app's host here is Robolectric. This starts the backend stand-in, launches
 * the manifest's launcher activity, ends the intro video (the one part of the host Robolectric
 * can't play), and follows the app as a user would: on a first run it taps through the tutorial.
 * It prints each screen that opens and the news titles the list shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.models.ModelNoticiasItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start(Integer.getInteger("backend.port", 18765), System.getProperty("backend.data", "stubs/server/data.json"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		shadowOf((VideoView) screen.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		screen = open(shadowOf(screen).getNextStartedActivity());
		if (screen.findViewById(R.id.pager) != null) {
			ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View slide = pager.getChildAt(i).findViewById(R.id.imgFotoTutorial);
				if (slide.hasOnClickListeners()) slide.performClick();
			}
			screen = open(shadowOf(screen).getNextStartedActivity());
		}
		View list = screen.findViewById(R.id.pull_refresh_list);
		if (list == null) return;
		ListAdapter adapter = ((PullToRefreshListView) list).getRefreshableView().getAdapter();
		for (long end = System.currentTimeMillis() + 10000; adapter.getCount() <= 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ModelNoticiasItems) {
				System.out.println("  - " + ((ModelNoticiasItems) adapter.getItem(i)).getTitulo());
			}
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Screen: " + c.getSimpleName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
