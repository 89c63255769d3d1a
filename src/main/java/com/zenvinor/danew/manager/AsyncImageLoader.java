/*
 * Loads images off the main thread and delivers them through a Handler on the calling thread. Both
 * load methods return a drawable at once if ImageManager has it in memory; otherwise they return
 * null, and a new thread calls ImageManager.getImage. The tag-based overload can be held back with
 * lock() and released with unlock(). Both overloads share one lock object and the mAllowLoad flag.
 */
package com.zenvinor.danew.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AsyncImageLoader {
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }
    /**
     * lock is only the monitor for wait/notifyAll, and mAllowLoad is the gate it guards; lock()
     * clears the flag and unlock() sets it and wakes waiting loader threads.
     */
    private Object lock = new Object();
    private boolean mAllowLoad = true;
    private Animation mAnimation;

    public AsyncImageLoader(){
        mAnimation = new AlphaAnimation(0,1);
        mAnimation.setDuration(300);
    }
    /**
     * 添加图片到parent中带有指定tag的ImageView对象上
     *
     * @param imageUrl 要加载的图片Url地址
     * @param parent 包含目标ImageView的父容器
     * @param tag 目标ImageView的tag
     */
    public Drawable loadDrawable(final String imageUrl, final ViewGroup parent, final Object tag) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread; handleMessage then runs there,
        // where views may be touched.
        Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                // The view is looked up by tag only when the image arrives, so if the view has
                // been given another tag in the meantime, it is not found and the image is
                // dropped.
                ImageView imageView = (ImageView)parent.findViewWithTag(tag);
                if(imageView != null) {
                    Drawable drawable = (Drawable)msg.obj;
                    imageView.setImageDrawable(drawable);
                }
            }
        };

        // An image still held in memory returns at once; a cleared soft reference counts as a miss
        // and is reloaded on a loader thread.
        Drawable cached = ImageManager.getImageFromCache(imageUrl);
        if (cached != null) {
            return cached;
        } else {
            new Thread() {
                @Override
                public void run() {
                    Drawable drawable = ImageManager.getImage(imageUrl);
                    Message message = handler.obtainMessage(0, drawable);
                    // The image is already fetched at this point; only its delivery to the view is
                    // held until unlock() calls notifyAll.
                    if(!mAllowLoad){
                        synchronized (lock) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    handler.sendMessage(message);
                }
            }.start();

            // A null return tells the caller that the image will arrive later through the handler,
            // so the caller keeps whatever placeholder it shows.
            return null;
        }
    }
    /**
     * 添加图片到指定ImageView对象上
     *
     * @param imageUrl 要加载的图片Url地址
     * @param imageView 加载的图片设置到的ImageView对象
     */
    public Drawable loadDrawable(final String imageUrl,final ImageView imageView) {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (imageView != null) {
                    Drawable drawable = (Drawable) msg.obj;
                    imageView.setImageDrawable(drawable);
                }
            }
        };
        // Unlike the tag-based overload, this path never waits on lock(); the message is posted as
        // soon as the download ends.
        Drawable drawable = ImageManager.getImageFromCache(imageUrl);
        if(drawable == null){
            new Thread() {
                @Override
                public void run() {
                    Drawable drawable = ImageManager.getImage(imageUrl);
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                }
            }.start();
        }
        return drawable;
    }

    public void lock(){
        mAllowLoad = false;
    }

    public void unlock(){
        mAllowLoad = true;
        synchronized (lock){
            lock.notifyAll();
        }
    }
}
