/*
 * Keeps viewing progress per drama in the VideoFollow table. saveFollow takes a snapshot of a
 * DramaBean together with the current episode and play times, replacing any earlier row for the
 * same drama id. getFollow and removeFollow find rows by videoDramaId. Paged loading and bulk
 * deletion run on AsyncTask background threads and report through OnLoadListener in onPostExecute,
 * while the other methods query on the caller's thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoFollowService {

    /**
     * Shared by both async methods; after a deletion it receives null instead of a list.
     */
    public interface OnLoadListener{
        void onFollowsLoaded(List<VideoFollow> list);
    }

    public static void loadFollowsAsync(final int page, final int pageSize, final OnLoadListener listener){
        new AsyncTask<Void,Void,List<VideoFollow>>(){
            @Override
            protected List<VideoFollow> doInBackground(Void... voids) {
                // page is zero-based: page 2 with pageSize 20 skips 40 rows and returns up to rows
                // 41 to 60, ordered by updateTime.
                return SQLite.select()
                        .from(VideoFollow.class)
                        .offset(page*pageSize)
                        .limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoFollow_Table.updateTime.getNameAlias()))
                        .queryList();
            }

            @Override
            protected void onPostExecute(List<VideoFollow> videoFollows) {
                super.onPostExecute(videoFollows);
                // Runs after the background query finishes, so listener must be non-null.
                listener.onFollowsLoaded(videoFollows);
            }
        }.execute();
    }

    /**
     * ids is a raw list whose elements must be Integer row ids, because each element is cast
     * before it is compared.
     */
    public static void deleteFollowsAsync(final ArrayList ids, final OnLoadListener listener){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < ids.size(); i++) {
                    // Each id needs its own query and delete, and ids with no matching row are
                    // skipped.
                    VideoFollow videoFollow = SQLite.select().from(VideoFollow.class).where(VideoFollow_Table.id.eq((Integer) ids.get(i))).querySingle();
                    if (videoFollow != null) {
                        videoFollow.delete();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Completion is signalled with null, so the listener must accept a null list.
                listener.onFollowsLoaded(null);
            }
        }.execute();
    }

    /**
     * If several rows share the drama id, the ordering by updateTime decides which row querySingle
     * returns.
     */
    public static VideoFollow getFollow(int followId){
        return SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.videoDramaId.eq(followId))
                .orderBy(OrderBy.fromNameAlias(VideoFollow_Table.updateTime.getNameAlias()))
                .querySingle();
    }

    public static void removeFollow(int videoDramaId){
        VideoFollow videoFollow= SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.videoDramaId.eq(videoDramaId)).querySingle();
        if(videoFollow!=null){
            videoFollow.delete();
        }
    }

    public static void saveFollow(DramaBean dramaBean,String currVideoPath,float currPlayTime,float totalPlayTime){
        // The old row for this drama is removed before inserting, so the replacement gets a fresh
        // id and the current updateTime.
        VideoFollow videoFollow= SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.videoDramaId.eq(dramaBean.getId())).querySingle();
        if(videoFollow!=null){
            videoFollow.delete();
        }
        videoFollow=new VideoFollow();
        // Float play times are truncated toward zero, so 12.9 is stored as 12.
        videoFollow.setCurrTime((int) currPlayTime);
        videoFollow.setTotalTime((int)totalPlayTime);
        videoFollow.setUpdateTime(new Date());
        videoFollow.setVideoDetail(dramaBean.getBrief());
        videoFollow.setVideoId(currVideoPath);
        videoFollow.setVideoDramaId(dramaBean.getId());
        videoFollow.setVideoName(dramaBean.getName());
        videoFollow.setVideoType(dramaBean.getType());
        videoFollow.setEnd(dramaBean.isEnd());
        videoFollow.setRemark(dramaBean.getRemark());
        // Without a cover image, videoCover stays unset.
        if(dramaBean.getCoverImage()!=null) {
            videoFollow.setVideoCover(dramaBean.getCoverImage().getThumbnailPath());
        }
        DramaVideosBean currVideo=findEpisode(dramaBean.getVideos(),currVideoPath);
        // If no episode path matches currVideoPath, the URL, part and season stay unset.
        if(currVideo!=null){
            videoFollow.setVideoUrl(currVideo.getPath());
            videoFollow.setVideoPart(currVideo.getEpisode());
            videoFollow.setVideoSession(currVideo.getSeason());
        }
        // The whole DramaBean is also stored as JSON alongside the separate columns.
        videoFollow.setVideoJson(GsonHelper.getInstance().toJson(dramaBean));
        videoFollow.save();
    }

    /**
     * A linear scan that returns the first episode whose path equals currVideoPath, or null if
     * none does; videoList and each episode path must be non-null.
     */
    private static DramaVideosBean findEpisode(List<DramaVideosBean> videoList,String currVideoPath) {
        for(int i=0;i<videoList.size();i++){
            if(videoList.get(i).getPath().equals(currVideoPath)){
                return videoList.get(i);
            }
        }
        return null;
    }

}
