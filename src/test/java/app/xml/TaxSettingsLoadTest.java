package app.xml;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start's tax-rate load (TaxRateUpdater): the XML API task (JwsTask on Apache HttpClient)
 * fetches the tax settings document from the replacement server and TaxSettingParser reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxSettingsLoadTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // What the Application's static block does (JalanApplication is not in the build yet).
        JwsSettings.h(R.xml.nskey, R.xml.nskeysetting);
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void taxSettingsAreFetchedAndParsed() {
        Application app = RuntimeEnvironment.getApplication();
        ApiTask<TaxSettingParser> task = new ApiTask<>(app, new TaxSettingParser(app));

        TaxSettingParser result = task.doInBackground(new LinkedHashMap<String, String>(0));

        assertEquals(200, result.statusCode);
        assertEquals(8, result.taxSettings.size());
        ContentValues first = result.taxSettings.get(0);
        assertEquals("rst0107", first.getAsString("api_name"));
        assertEquals("1.1", first.getAsString("tax_rate"));
    }
}
