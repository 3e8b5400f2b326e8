/*
 * Checks NetAddress without a server. Hand-written JSON responses go through the parsers, and the
 * results are compared field by field. The URL builders are checked for the exact query string
 * they produce. The fixtures show that the parsers drop rows missing fields a screen needs and
 * turn numeric strings into ints.
 */
package cn.lorvaria.minecraftpevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.lorvaria.minecraftpevideo.data.AppListItemData;
import cn.lorvaria.minecraftpevideo.data.BannerData;
import cn.lorvaria.minecraftpevideo.data.GiftData;
import cn.lorvaria.minecraftpevideo.data.NewsDetailInfo;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.webinterface.GetDataBackcall;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetAddress's parsers and URL builders, fed the JSON shapes the API answers with. */
@RunWith(RobolectricTestRunner.class)
public class NetAddressTest {

    private static JSONObject json(String s) throws Exception {
        // Every single quote becomes a double quote, so fixture text cannot contain an apostrophe
        // of its own.
        return new JSONObject(s.replace('\'', '"'));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parsersReadWhatTheScreensShow() throws Exception {
        // The second row has only an aid and a title, and the parser leaves it out, so two rows
        // yield one.
        Object[] page = NetAddress.getNewsRaidersData(json("{'next':true,'data':["
                + "{'aid':'3101','title':'红石教程','shorttitle':'红石','description':'自动门','pubdate':'2016-10-08 18:02',"
                + "'litpic':'http://img.videoapp.example/litpic/3101.png','arcurl':'http://www.videoapp.example/a/3101.html','writer':'小编'},"
                + "{'aid':'3102','title':'没有writer'}]}"));
        // Element 0 of the result is the next-page flag and element 1 is the list of parsed rows.
        assertEquals(true, page[0]);
        List<NewsRaiders> rows = (List<NewsRaiders>) page[1];
        assertEquals(1, rows.size());
        assertEquals("3101", rows.get(0).getAid());
        assertEquals("自动门", rows.get(0).getDesc());
        // A response without a data array still yields an empty list in element 1.
        assertTrue(((List<?>) NetAddress.getNewsRaidersData(json("{'next':false}"))[1]).isEmpty());

        List<GiftData> cards = NetAddress.getMyCardData(json(
                "{'data':[{'id':'7','fid':'','ftitle':'新手礼包','number':'MC-2017','icon':'http://img.videoapp.example/i.png'}]}"));
        assertEquals(1, cards.size());
        // The id arrives as the string '7' and is read as the int 7.
        assertEquals(7, cards.get(0).getId());
        assertEquals("MC-2017", cards.get(0).getCardNo());
        Object[][] gifts = new Object[1][];
        // getCardGiftListData reports through a callback, not a return value. The anonymous class
        // can only capture effectively final locals, so it stores what it receives in a
        // one-element array.
        NetAddress.getCardGiftListData(new GetDataBackcall() {
            @Override
            public void backcall(Object option) {
                gifts[0] = (Object[]) option;
            }

            @Override
            public void errorBackcall(Object option) {
            }
        }, json("{'errcode':'3','msg':'请先登录','next':false}"));
        // The callback gets four values in order: the gift list (empty here), the next flag, the
        // error code turned from the string '3' into the int 3, and the message.
        assertEquals(Arrays.asList(Arrays.asList(), false, 3, "请先登录"), Arrays.asList(gifts[0]));
        // cardDelete is overloaded: given a JSONObject it returns the result flag, and given
        // parameter pairs it builds the request URL.
        assertTrue(NetAddress.cardDelete(json("{'result':true}")));
        assertFalse(NetAddress.cardDelete(json("{'result':false}")));

        List<AppListItemData> apps = NetAddress.getAppList(json("{'next':false,'data':[{'id':1201,'title':'方块世界盒子',"
                + "'token':'tk','icon':'http://img.videoapp.example/app/1201.png','versions':'2.3.1','classid':12,'channel':'c',"
                + "'appkey':'cn.example.game1201','typename':'实用工具','remark':'','zq':'','did':1,'rank':'4','versioncode':'',"
                + "'size':12.6,'zt':true,'ka':false}]}"), null);
        assertEquals(1, apps.size());
        assertEquals("方块世界盒子", apps.get(0).getName());
        // The size comes as a JSON number and is kept as a float, so it is compared with a small
        // tolerance.
        assertEquals(12.6f, apps.get(0).getSize(), 0.001f);

        NewsDetailInfo detail = NetAddress.getNewsRaidersDetail(json("{'aid':'3102','title':'t','url':'http://www.videoapp.example/a/3102.html',"
                + "'pubdate':'2016-10-08 18:02','bodyshipinarray':['http://v.videoapp.example/a.mp4','http://v.videoapp.example/b.mp4']}"), true);
        assertEquals("http://www.videoapp.example/a/3102.html", detail.getUrl());
        assertEquals("2016-10-08 18:02", detail.getPubdate());
        // The video URLs come from bodyshipinarray, in array order.
        assertEquals(Arrays.asList("http://v.videoapp.example/a.mp4", "http://v.videoapp.example/b.mp4"), detail.getList());

        List<BannerData> banners = NetAddress.getBannerData(json("{'data':[{'aid':'3104','title':'新版','description':'d',"
                + "'litpic':'http://img.videoapp.example/litpic/3104.png','pubdate':'2017-02-15 01:50'},{'aid':'3103'}]}"));
        // The second banner carries only an aid and is dropped.
        assertEquals(1, banners.size());
        assertEquals("3104", banners.get(0).getAid());
    }

    @Test
    public void urlBuildersAppendTheParameters() {
        // Only the login and register builders are checked for an https scheme, since they carry
        // the password; the other builders give http.
        assertTrue(NetAddress.getUserLogin(new String[][] { { "password", "pw" } }).startsWith("https://"));   // credentials
        assertTrue(NetAddress.getUserRegist(new String[][] { { "password", "pw" } }).startsWith("https://"));
        // Parameter pairs are appended as &key=value after the fixed query, in the order given.
        assertEquals("http://api.example/index.php?m=apizhushou&a=cardbox&uid=5&page=2",
                NetAddress.getMyCard(new String[][] { { "uid", "5" }, { "page", "2" } }));
        assertEquals("http://api.example/index.php?m=apizhushou&a=cardboxdele&uid=5&id=7",
                NetAddress.cardDelete(new String[][] { { "uid", "5" }, { "id", "7" } }));
        assertEquals("http://appapi.example/index.php?m=Article&a=view&aid=3101",
                NetAddress.getFullUrl("m=Article&a=view", new String[][] { { "aid", "3101" } }));
        // The keyword is passed already percent-encoded and appears unchanged in the result, so
        // the builder does not encode values itself.
        assertEquals("http://zhushouapi.portal.example/index.php?m=Article&a=search&keyword=%E7%BA%A2%E7%9F%B3&typeid=727&page=1",
                NetAddress.getSearchFullUrl("m=Article&a=search",
                        new String[][] { { "keyword", "%E7%BA%A2%E7%9F%B3" }, { "typeid", "727" }, { "page", "1" } }));
    }
}
