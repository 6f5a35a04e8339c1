package com.brivenia.appypie.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brivenia.appypie.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHeaderBGTest {

    private static JSONObject images(String prefix, String... keys) throws Exception {
        JSONObject images = new JSONObject();
        for (String key : keys) {
            images.put(key, prefix + key);
        }
        return images;
    }

    @Test
    public void headerAndBackgroundImagesFitTheScreenSizeAndOrientation() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        String[] headers = {"header_480_44", "header_1242_132", "header_720_44", "header_1280_44"};
        StaticData.jsonObject.getJSONObject("appData").put("headerBarType", "image").put("innerNavbarBlurImage", 1)
                .put("customHeaderImage", images("", headers)).put("customHeaderImageBlur", images("blur_", headers))
                .put("nav_header_image_name", "static").put("nav_header_image_name_blur", "blur_static")
                .put("backgroundType", "custom_image").put("appBackground", new JSONArray().put("background"))
                .put("customBackgroundImage", images("", "bg_720_1280", "bg_1280_720"));
        String[][] cases = {
                // screen; header port, land; blurred port, land; background port, land
                {"w360dp-h640dp-port-xhdpi", "header_480_44", "header_1280_44", "blur_header_480_44",
                        "blur_header_1280_44", "bg_720_1280", "bg_1280_720"},
                {"w640dp-h360dp-land-xxhdpi", "header_1242_132", "header_720_44", "blur_header_720_44",
                        "blur_header_1242_132", "background", "background"},
                {"w320dp-h470dp-port-mdpi", "static", "static", "blur_static", "blur_static",
                        "background", "background"}};
        Application app = RuntimeEnvironment.getApplication();
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            new AppHeaderBG(app).getScreenResolution(app);
            JSONObject chosen = new JSONObject(AppHeaderBG.strJsonBgHeader);
            String[] keys = {"headerPortImgURL", "headerLandImgURL", "headerPortImgURLBlur", "headerLandImgURLBlur",
                    "bgPortImgURL", "bgLandImgURL"};
            for (int i = 0; i < 6; i++) {
                assertEquals(c[0] + " " + keys[i], c[i + 1], chosen.getString(keys[i]));
            }
            assertEquals(c[4], HomeActivity.share.getHeaderLandImgURLBlur()); // as a landscape screen reads it
        }
    }
}
