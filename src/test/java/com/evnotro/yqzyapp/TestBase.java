package com.evnotro.yqzyapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.model.UserBean;
import com.evnotro.yqzyapp.mvp.BaseResponse;
import com.evnotro.yqzyapp.utils.ToolsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * Runs each test against a fresh backend stand-in at the app's server_url. Requests run on the
 * test thread; their answers reach the screens when the main looper idles. Timers run on a
 * TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected BackendServer server;
    protected final TestScheduler timer = new TestScheduler();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(8086, "stubs/backend/data.json");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaPlugins.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void advance(long seconds) {
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out and taps the row at position. */
    protected static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Signs a member in with the server and stores it as LoginActivity does. */
    protected UserBean signIn(String phone) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8086/member/login?phone=" + phone + "&password=123456").openConnection();
        connection.setRequestMethod("POST");
        BaseResponse<UserBean> response = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), new TypeToken<BaseResponse<UserBean>>() {
        }.getType());
        ToolsUtil.getInstance().saveUserBean(RuntimeEnvironment.getApplication(), response.getData());
        return response.getData();
    }
}
