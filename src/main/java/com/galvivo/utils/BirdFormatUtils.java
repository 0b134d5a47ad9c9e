/*
 * Static helpers that turn drama, episode, favorite and download records into display text, group
 * episodes by source or by numbered range, pick playable paths, and build share links and HTTP
 * cache headers. Share links flow from buildShareUrl through fillInviteCode into fillPlaceholders.
 * fillPlaceholders reads the invite code that syncInviteCode fetches and stores in DefaultSPTools
 * under SPConst.userInviteCodeKey, so that sync must have run for links to carry a code. The price
 * helpers read the ratio from ConfigAccountSetting on each call, and many text helpers resolve
 * string resources through GlobalApp. The class keeps no fields of its own.
 */
package com.galvivo.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.INetInterface;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCoverImageBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.RatingBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述：鸟类项目的自动方法处理类</p>
 */
public class BirdFormatUtils {

    /**
     * 转换数字显示
     *
     * @param number
     */
    public static String formatNumber(double number) {
        return FormatUtils.formatNumber(number);
    }


    /**
     * 同步用户信息
     */
    public static void syncInviteCode() {
        // Returns without a request when the user is logged out or no user info is cached.
        // Otherwise the cached username is sent to fetch the code.
        if (!UserProvider.getInstance().isLogin()) return;
        UserResp userInfo = UserProvider.getInstance().getUserInfo();
        if (userInfo == null) return;
        String uName = userInfo.getUser().getUsername();
        //尝试获取用户的邀请码，并保存到APP的信息里
        BirdApiService.getDataApi().getInviteCode(uName)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        // Stored under the key that fillPlaceholders reads when it replaces
                        // {inviteCode} in share links.
                        DefaultSPTools.getInstance().putString(SPConst.userInviteCodeKey, s);
                        // Screens that show the share link fill it again with the stored code.
                        EventBus.getDefault().post(new UserEvent(4));
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        return true;
                    }
                });
    }

    /**
     * 将时间戳转换成可视化的时间格式
     *
     * @param mills 时间戳
     * @return 格式化后的时间
     */
    public static String formatTimestamp(String mills) {
        // mills must be epoch milliseconds written as a decimal string, or parseLong throws
        // NumberFormatException. The text uses the device's default time zone.
        long time = Long.parseLong(mills);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(time);
    }

    /**
     * 是否是本地的种子文件
     *
     * @param path
     */
    public static boolean isLocalTorrentFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return !(path.startsWith("http") ||
                path.startsWith("https") ||
                path.startsWith("ftp") ||
                path.startsWith("thunder") ||
                path.startsWith("ed2k") ||
                !path.endsWith("torrent"));
    }

    /**
     * 说明：判断是否是种子文件
     *
     * @param path
     */
    public static boolean isTorrentFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        // Applies the same test as isLocalTorrentFile, so a remote URL ending in "torrent" also
        // gives false here.
        return !(path.startsWith("http") || path.startsWith("https") || path.startsWith("ftp") ||
                path.startsWith("thunder") || path.startsWith("ed2k") || !path.endsWith("torrent"));
    }


    /**
     * 填充邀请码
     */
    public static String fillInviteCode(String url) {
        // Passes an empty movie id, so any {shareUrl} or {movieId} placeholder is replaced with
        // nothing, besides the {inviteCode} fill.
        return fillPlaceholders(url, "");
    }

    /**
     * 构建基本的电影描述信息
     *
     * @param o
     */
    public static String buildDramaInfo(DramaBean o) {
        // Builds "year/category/area". For example, year 2020, no category name, type 2 and area
        // "US" give "2020/电视剧/US".
        StringBuilder sb = new StringBuilder();

        if (o.getYear() > 0)
            sb.append(o.getYear() + "");
        sb.append("/");


        String category = CategoryHelper.getInstance().getCategoryName(o.getCateType2());
        if (TextUtils.isEmpty(category)) {
            if (o.getType() == 1) {
                sb.append("电影");
            } else if (o.getType() == 2) {
                sb.append("电视剧");
            } else {
                sb.append("视频");
            }
        } else {
            sb.append(category);
        }

        if (!TextUtils.isEmpty(o.getArea())) {
            sb.append("/");
            sb.append(o.getArea());
        }
        // When the year is 0 or less, the text begins with "/", which is dropped here, so the
        // example above without a year gives "电视剧/US".
        if (sb.toString().length() > 1 && sb.toString().startsWith("/")) {
            return sb.toString().substring(1);

        }
        return sb.toString();
    }


    public static ArrayList<VideoSourceData> groupVideosBySource(List<DramaVideosBean> videos, boolean bSortReverse) {
        // Returns null, not an empty list, for null or empty input.
        if (videos == null || videos.isEmpty()) return null;
        ArrayList<VideoSourceData> lstRet = new ArrayList<>();

        //先构造一个根据来源将分组的数据
        LinkedHashMap<String, ArrayList<DramaVideosBean>> temp = new LinkedHashMap<>();

        // The LinkedHashMap keeps sources in the order they first appear, and each group keeps the
        // input order of its videos.
        for (DramaVideosBean o : videos) {
            String cn = o.getSourceCn();
            ArrayList<DramaVideosBean> lstVodPlay = temp.get(cn);

            if (lstVodPlay == null) {
                lstVodPlay = new ArrayList<>();
            }
            boolean isEmpty = lstVodPlay.isEmpty();
            lstVodPlay.add(o);
            // The list is put in the map only when it was just created. Later videos of the same
            // source are added to the list already stored.
            if (isEmpty) {
                temp.put(cn, lstVodPlay);
            }
        }

        for (String key : temp.keySet()) {
            ArrayList<DramaVideosBean> dramaVideosBeans = temp.get(key);
            VideoSourceData data = new VideoSourceData(key, dramaVideosBeans);
            lstRet.add(data);//这里是转换后的值
        }
        return lstRet;
    }


    /**
     * 验证链接
     *
     * @param link
     */
    public static String validateLink(String link) {
        // Returns null when the link is acceptable and an error message otherwise, so callers test
        // for null.
        if (TextUtils.isEmpty(link))
            return GlobalApp.getStringRes(R.string.link_warning_not_empty);


        if (link.startsWith("http") ||
                link.startsWith("https") ||
                link.startsWith("ed2k") ||
                link.startsWith("ftp") ||
                link.startsWith("thunder") ||
                link.startsWith("magnet") ||
                link.endsWith("torrent")) {
            return null;
        }
        return "链接格式不合法";
    }


    /**
     * 构建一个单独视频的播放实体
     *
     * @param o
     * @param episode
     */
    public static String createSingleVideoJson(DramaBean o, DramaVideosBean episode) {
        // Copies only the cover, name, remark, type and second category from o, and the given
        // episode becomes the whole video list. Downloads and all other fields keep DramaBean's
        // defaults before Gson serialises the copy.
        DramaBean tmp = new DramaBean();
        ArrayList<DramaVideosBean> videos = new ArrayList<>();
        videos.add(episode);
        tmp.setVideos(videos);
        tmp.setCoverImage(o.getCoverImage());
        tmp.setName(o.getName());
        tmp.setRemark(o.getRemark());
        tmp.setType(o.getType());
        tmp.setCateType2(o.getCateType2());
        return GsonHelper.getInstance().toJson(tmp);
    }

    /**
     * 强制使用网络请求得接口参数
     */
    public static Map<String, String> forceNetworkHeaders() {
        Map<String, String> cacheMap = new HashMap<>();
        // FORCE_NETWORK renders as "no-cache", so OkHttp sends the request to the server instead
        // of answering from its cache.
        cacheMap.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        return cacheMap;
    }


    /**
     * 判断是否支持得协议类型
     *
     * @param url
     */
    public static boolean isSupportedScheme(String url) {
        if (url.toLowerCase().startsWith("ftp")) {
            return false;
        } else if (url.toLowerCase().startsWith("ed2k")) {
            return false;
        } else return !url.toLowerCase().startsWith("thunder");
    }


    /**
     * 将收藏数据转换为Drama的类型
     *
     * @param favoritesBean
     */
    public static DramaBean convertFavorite(RespFavorites.DataBean favoritesBean) {
        // Returns null for a null record.
        if (favoritesBean == null) return null;
        DramaBean o = new DramaBean();
        o.setActor(favoritesBean.getActor());
        o.setArea(favoritesBean.getArea());
        DramaCoverImageBean coverImageBean = new DramaCoverImageBean();
        coverImageBean.setThumbnailPath(favoritesBean.getCoverUrl());
        o.setCoverImage(coverImageBean);
        o.setStars(favoritesBean.getStars());
        o.setStarsCount(favoritesBean.getStarsCount());
        o.setYear(favoritesBean.getYear());
        // The drama id comes from the favorite's vodId, while the favorite record's own id goes
        // into favoriteId below.
        o.setId(favoritesBean.getVodId());
        o.setType(favoritesBean.getType());
        o.setName(favoritesBean.getVodName());

        //这里是收藏的附加信息
        o.setFavoriteId(favoritesBean.getId());
        o.setFavoriteAddTime(favoritesBean.getCreateTime());
        o.setCateType2(favoritesBean.getCateType2());
        return o;
    }

    /**
     * 寻找当前视频可播放的视频内容地址
     *
     * @param targetDrama
     * @param episode     (必须是和targetDrama属于一个集的)
     */
    public static String findDownloadPath(DramaBean targetDrama, DramaVideosBean episode) {
        // Scans downloads in order and returns the first one whose episode number matches. The
        // loop expects getDownloads() to be non-null.
        for (int j = 0; j < targetDrama.getDownloads().size(); j++) {
            //属于同一集的集才需要进行判断地址
            if (episode.getEpisode() == targetDrama.getDownloads().get(j).getEpisode()) {
                // In debug builds isNonEmptyOrDebug is always true, so the first matching download
                // path is returned even when empty. In other builds an empty path is skipped and
                // the search goes on.
                if (isNonEmptyOrDebug(targetDrama.getDownloads().get(j).getPath()))
                    //针对debug做特殊处理
                    return targetDrama.getDownloads().get(j).getPath();
            }
        }
        //如果判断下来，并没有命中已下载的视频，就直接使用原始地址
        return episode.getPath();
    }

    /**
     * A price with at most two decimals: 30.0 gives "30", 19.9 gives "19.9".
     */
    public static String formatPrice(double price) {
        return new DecimalFormat("0.##").format(price);
    }

    /**
     * 根据配置值设置价格
     *
     * @param oldPrice
     */
    public static float multiplyByAccountRatio(float oldPrice) {
        //如果需要将当前的金币进行比例计算
        if (ConfigAccountSetting.load().getRate() > 0) {
            // Example: with a rate of 10, a price of 3.5 becomes 35. A rate of 0 or less gives 0
            // instead of the price.
            return oldPrice * ConfigAccountSetting.load().getRate();
        }
        return 0;
    }

    /**
     * Inverse of multiplyByAccountRatio: with a rate of 10, 35 becomes 3.5. A rate of 0 or less
     * gives 0, which also avoids dividing by zero.
     */
    public static float divideByAccountRatio(float newPrice) {
        //如果需要将当前的金币进行比例计算
        if (ConfigAccountSetting.load().getRate() > 0) {
            return newPrice / ConfigAccountSetting.load().getRate();
        }
        return 0;
    }

    /**
     * 设置分数
     *
     * @param ratingBar
     * @param tv_rating_text
     * @param rating
     */
    public static void setRating(RatingBar ratingBar, TextView tv_rating_text, float rating) {
        //设置最大分数为5
        ratingBar.setStarCount(5);
        // The rating is clamped into 0..5 before both the stars and the text are set, so 7 shows
        // five stars and "5.0分".
        if (rating > 5) rating = 5;
        if (rating < 0) rating = 0;
        ratingBar.setStar(rating);
        // %.1f rounds to one decimal, so 4.26 becomes "4.3分".
        tv_rating_text.setText(String.format("%.1f", rating) + "分");
    }

    /**
     * 高亮显示搜索的指定关键词（不区分大小写）
     *
     * @param content 要高亮显示的内容
     * @param keyword 指定的关键词
     */
    public static void highlightKeyword(TextView content, String keyword) {
        // Does nothing for a null view, empty text or an empty keyword.
        if (content == null || TextUtils.isEmpty(content.getText().toString()) || TextUtils.isEmpty(keyword)) {
            return;
        }
        String strContent = content.getText().toString();
        SpannableString spannableString = new SpannableString(strContent);
        // Pattern.quote makes characters such as "." or "(" in the keyword match literally.
        // CASE_INSENSITIVE makes "abc" mark "ABC" too.
        Pattern patten = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = patten.matcher(spannableString);
        // Each non-overlapping occurrence gets its own red span. The view's text is then replaced
        // by a SpannableString built from plain text, so spans it had before are not carried over.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannableString);
    }

    /**
     * 将传入的剧集按集号分组，以列表大小为每组的跨度
     *
     * @param lstDrams 指定的电影原对象
     */
    public static TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groupByEpisode(List<DramaVideosBean> lstDrams, boolean isReverseOrder) {
        // Returns null for null or empty input.
        if (lstDrams == null || lstDrams.isEmpty()) return null;
        // The list size is the width of each range, so the grouping depends on how many videos are
        // passed in.
        final int size = lstDrams.size();//用于将集号分段的基数
        // Keys are compared as integers, ascending or descending according to isReverseOrder, and
        // a key that is not a number compares as -1. The inner maps use the same ordering, so
        // ranges and the episodes inside them run in the same direction.
        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> tree = new TreeMap<>((o1, o2) -> {
            try {
                if (isReverseOrder) {
                    return Integer.parseInt(o2) - Integer.parseInt(o1);
                } else {
                    return Integer.parseInt(o1) - Integer.parseInt(o2);
                }
            } catch (Exception e) {
                return -1;
            }
        });
        for (int i = 0; i < lstDrams.size(); i++) {
            //先处理一级分组
            String keyMin = "" + (((lstDrams.get(i).getEpisode() / size) + 1) * size);
            if (tree.get(keyMin) == null) {
                TreeMap<String, List<DramaVideosBean>> tree2 = new TreeMap<>((o1, o2) -> {
                    try {
                        if (isReverseOrder) {
                            return Integer.parseInt(o2) - Integer.parseInt(o1);
                        } else {
                            return Integer.parseInt(o1) - Integer.parseInt(o2);
                        }
                    } catch (Exception e) {
                        return -1;
                    }
                });
                tree.put(keyMin, tree2);
            }
            //获取到当前的二级分组
            TreeMap<String, List<DramaVideosBean>> treeMap2 = tree.get(keyMin);
            // Videos with the same episode number, for example from different sources, share one
            // list in input order.
            if (treeMap2.get(lstDrams.get(i).getEpisode() + "") == null) {
                treeMap2.put(lstDrams.get(i).getEpisode() + "", new ArrayList<>());
            }
            //拿到二级分组
            List<DramaVideosBean> lstVideos = treeMap2.get(lstDrams.get(i).getEpisode() + "");
            //将当前视频所属的集添加到这里
            lstVideos.add(lstDrams.get(i));
        }
        return tree;
    }

    /**
     * 缓存策略
     */
    public static Map<String, String> cacheHeaders() {
        Map<String, String> cacheMap = new HashMap<>();
        // max-age is in seconds and comes from "config.api.cache.time", falling back to
        // GCDefaultConst.bufferSize.
        int cacheTime = GlobalConfig.get().getInt("config.api.cache.time", GCDefaultConst.bufferSize);//默认缓存时长
        cacheMap.put("Cache-Control", "max-age=" + cacheTime);
        return cacheMap;
    }

    /**
     * 用指定内容替代内嵌模式的占位符
     *
     * @param url　需要替换的字符串
     * @param movieId 影片Id
     */
    public static String fillPlaceholders(String url, String movieId) {
        /*
        填充占位符为邀请码/影片id
        * 邀请码：{inviteCode}
        * shareUrl分享地址：{shareUrl}
        * movieId:{movieId}
         */

        //先将占位符替换下
        //替换内置的邀请码参数
        if (url.contains("{inviteCode}")) {
            // The invite code is whatever syncInviteCode last stored, or an empty string when
            // nothing is stored.
            url = url.replace("{inviteCode}", DefaultSPTools.getInstance().getString(SPConst.userInviteCodeKey, ""));
        }
        //替换内置的分享地址参数
        if (url.contains("{shareUrl}")) {
            // {shareUrl} receives the same value as {movieId}. Each replace covers every
            // occurrence of its placeholder.
            url = url.replace("{shareUrl}", movieId);
        }
        //替换内置的影片Id
        if (url.contains("{movieId}")) {
            url = url.replace("{movieId}", movieId);
        }
        return url;
    }

    /**
     * 构建分享标题
     */
    public static String buildShareTitle(String title, String params, String imageUrl) {
        // The result is the share prefix resource followed by the app name resource.
        String temp2 = GlobalApp.getStringRes(R.string.share_prx);//分享出来自..
        //构造成分享出来自 xxx
        temp2 += GlobalApp.appContext.getString(com.galvivo.utils.R.string.app_name);
        return temp2;
    }


    /**
     * 构造影片分享地址
     *
     * @param vodId 影片id
     */
    public static String buildShareUrl(int vodId) {
        // Picks one host at random from the configured pool, or from GCDefaultConst.getDnsHosts()
        // when none is configured. The pool must not be empty, because Random.nextInt(0) throws.
        List<String> mShareDomainPool = GlobalConfig.get().getList("config.domain.share.pools", String.class, GCDefaultConst.getDnsHosts());
        String host = mShareDomainPool.get(new Random().nextInt(mShareDomainPool.size()));
        String url = host + "/static/index.html?code={inviteCode}";
        // A negative vodId leaves out the movieId parameter, which gives a plain invite link.
        if (vodId >= 0)
            url = url + "&movieId=" + vodId;//如果有传入影片的id，做处理

        if (GlobalApp.getContext() != null) {
            // The application context must implement INetInterface, since it is cast here to read
            // the channel name.
            url = url + "&pkg=" + CommonUtils.getPackageName(GlobalApp.getContext()) + "&ch=" + ((INetInterface) GlobalApp.getContext()).getChannelName();
        }
        //填充链接中的数据
        url = BirdFormatUtils.fillInviteCode(url);
        return url;
    }

    /**
     * 根据不同状态展示不同下载信息
     *
     * @param entity
     */
    public static String getDownloadStatusText(DownloadEntity entity) {
        // Maps the Aria download state to a string resource. States other than 0 to 7 and -1 give
        // "未知状态".
        switch (entity.getState()) {
            case 0: {
                return GlobalApp.appContext.getString(R.string.main__download_error);
            }
            case 1: {
                return GlobalApp.appContext.getString(R.string.main__download_completed);
            }
            case 2:
                return GlobalApp.appContext.getString(R.string.main__paused);
            case 3:
                return GlobalApp.appContext.getString(R.string.main__waiting);
            case 4: {
                String mProgressStr;//使用字符串代替进度(将剩余空间和进度绑定在一起,并附上进度条)
                if (entity.getM3U8Entity() == null) {
                    // The downloaded size is estimated from the percent, so a 200 MB file at 25%
                    // shows 50 MB. That is followed by the converted total size in upper case, or
                    // by "/-" when that size is null.
                    String processFileSize = StringUtils.formatFileSize((long) (entity.getFileSize() * (entity.getPercent() / 100f)));
                    if (entity.getConvertFileSize() != null) {
                        mProgressStr = processFileSize + "/" + entity.getConvertFileSize().toUpperCase();
                    } else {
                        mProgressStr = processFileSize + "/-";
                    }
                } else {//如果传递的是m3u8格式的
                    // For M3U8 tasks no total size is known, so the bytes fetched so far are shown
                    // with a "+" prefix, followed by "未知大小".
                    mProgressStr = "+" + StringUtils.formatFileSize(entity.getCurrentProgress()) + "/未知大小";
                }
                mProgressStr += " " + StringUtils.formatSpeedText(entity.getConvertSpeed()); //下载速度
                // The final text is the downloading label, two spaces, then the size progress and
                // the speed.
                return GlobalApp.getStringRes(R.string.main__downloading) + "  " + mProgressStr;
            }
            case 5: {
                return GlobalApp.appContext.getString(R.string.main__getting_resource);
            }
            case 6: {
                return GlobalApp.appContext.getString(R.string.main__connected_resource);
            }
            case 7: {
                return GlobalApp.appContext.getString(R.string.main__delete);
            }
            case -1: {
                return GlobalApp.appContext.getString(R.string.main__can_not_download);
            }
            default:
                return "未知状态";
        }


    }


    /**
     * 根据不同状态展示不同下载信息
     *
     * @param model
     */
    public static String getThunderStatusText(ThunderTaskModel model) {
        // Status 1 shows the downloaded size and speed, 2 shows completion, 3 shows an error (a
        // separate message when the error code is 4) and 0 shows waiting. Any other status gives
        // "未知状态".
        switch (model.getStatus()) {
            case 1:
                String mProgressStr = StringUtils.formatSpeed(model.getSpeed(), 1000);
                return StringUtils.formatFileSize(model.getDownloadedSize()) + "  " + mProgressStr;
            case 2:
                return GlobalApp.appContext.getString(R.string.main__download_completed);
            case 3:
                return GlobalApp.appContext.getString(model.getErrorCode() == 4 ? R.string.main__thunder_download_error : R.string.main__download_error);
            case 0:
                //已经有下载进度时，显示等待重新下载
                if (model.getTotalSize() == 0) {
                    return GlobalApp.appContext.getString(R.string.main__waiting);
                } else {
                    return GlobalApp.appContext.getString(R.string.main__waiting_redownload) + " " + StringUtils.formatFileSize(model.getDownloadedSize());
                }
            default:
                return "未知状态";
        }
    }

    /**
     * 根据视频地址找到所对应得播放实体类
     *
     * @param drama 数据源
     * @param url   地址
     */
    public static DramaVideosBean findVideoByPath(DramaBean drama, String url) {
        if (drama == null) return null;
        // With an empty url, the first download is returned, or else the first video. If both
        // lists are empty, the search below runs with the empty url.
        if (TextUtils.isEmpty(url)) {
            //直接取第一集
            if (!CollectionUtil.isEmpty(drama.getDownloads())) {
                return drama.getDownloads().get(0);
            } else if (!CollectionUtil.isEmpty(drama.getVideos())) {
                return drama.getVideos().get(0);
            }
        }
        // Downloads are searched first; videos are searched when no download path matches.
        if (drama.getDownloads() != null) {
            for (int i = 0; i < drama.getDownloads().size(); i++) {
                // Paths are compared with equals, so the match is exact and case-sensitive, and
                // the first match is returned.
                if (drama.getDownloads().get(i).getPath().equals(url)) return drama.getDownloads().get(i);
            }
        }
        if (drama.getVideos() != null) {
            for (int i = 0; i < drama.getVideos().size(); i++) {
                if (drama.getVideos().get(i).getPath().equals(url)) return drama.getVideos().get(i);
            }
        }
        return null;
    }

    /**
     * 判断是否有值(debug模式下都放行)
     *
     * @param str
     */
    public static boolean isNonEmptyOrDebug(String str) {
        // In debug builds every string counts as present, including null and empty.
        if (DLog.isDebug()) {
            return true;
        }
        return !TextUtils.isEmpty(str);
    }

    /**
     * 寻找相同集的数据
     *
     * @param targetDrama 目标源数据
     * @param episode     目标集(传入null直接返回集合)
     */
    public static List<DramaVideosBean> findSameEpisodeVideos(DramaBean targetDrama, DramaVideosBean episode) {
        List<DramaVideosBean> lstRet = new ArrayList<>();
        // A null episode gives an empty list. Otherwise it gathers entries with the same episode
        // number that are not marked downloaded, downloads first and then videos. Duplicates by
        // path are then dropped keeping the first, so a download wins over a video with the same
        // path.
        if (episode != null) {
            //查找downloads属性中的剧集
            lstRet.addAll(CollectionUtil.filter(targetDrama.getDownloads(), o -> o.getEpisode() == episode.getEpisode() && !o.isHasDownload()));
            //添加videos中的信息
            lstRet.addAll(CollectionUtil.filter(targetDrama.getVideos(), o -> o.getEpisode() == episode.getEpisode() && !o.isHasDownload()));
            //删除存在重复地址得数据
            removeDuplicatePaths(lstRet);
        }

        return lstRet;
    }

    /**
     * 会改变原集合 删除重复的内容
     *
     * @param list
     */
    public static void removeDuplicatePaths(List<DramaVideosBean> list) {
        // 初始化 HashSet 用于检查 path 是否重复
        Set<String> seenPaths = new HashSet<>(list.size());
        List<DramaVideosBean> uniqueItems = new ArrayList<>(list.size());
        // 遍历 list 并过滤重复的元素
        for (DramaVideosBean item : list) {
            // HashSet.add returns false for a path already seen, so the first item with each path
            // is kept and the original order holds. A null path counts as one value as well.
            if (seenPaths.add(item.getPath())) {  // 如果 path 是首次添加
                uniqueItems.add(item);
            }
        }
        // 清空原始的 list
        list.clear();
        // 添加没有重复的元素到原 list
        list.addAll(uniqueItems);
    }
}
