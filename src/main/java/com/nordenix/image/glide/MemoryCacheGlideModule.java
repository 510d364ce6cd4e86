package com.nordenix.image.glide;

import android.content.Context;

import com.bumptech.glide.c.b.a.k;
import com.bumptech.glide.e_2;
import com.lenovo.lsf.lenovoid.util.Logger2;

/**
 * Description: Glide 全局配置
 */

public class MemoryCacheGlideModule extends com.bumptech.glide.d.a_2 {

    /**
     * Both caches are sized from the defaults the calculator picks for this device, scaled down
     * rather than fixed, so they still track device memory.
     */
    @Override
    public void a(Context context, e_2 builder) {
        com.bumptech.glide.c.b.b.i calculator = new com.bumptech.glide.c.b.b.i.a_2(context).a();
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();

        Logger2.debug("Glide defaultMemoryCacheSize " + defaultMemoryCacheSize);
        Logger2.debug("Glide defaultBitmapPoolSize " + defaultBitmapPoolSize);

        // Keeps 80% of each default, truncated by the int cast; a 20,000,000 byte default becomes
        // 16,000,000.
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.8);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.8);

        //设置内存缓存的大小
        builder.a(new com.bumptech.glide.c.b.b.g(customMemoryCacheSize));

        //设置图片池
        builder.a(new k(customBitmapPoolSize));

        //修改默认线程池的大小
        Logger2.info(getClass().getSimpleName() + " best Size:" + com.bumptech.glide.c.b.c.a_2.e());

        // The pool grows five threads per unit of the reported best size but is capped at ten; a
        // value of 1 gives 5 threads, 3 or more gives 10.
        builder.a(com.bumptech.glide.c.b.c.a_2.b(Math.min(10, com.bumptech.glide.c.b.c.a_2.e() * 5),
                "GlideExecutor",
                com.bumptech.glide.c.b.c.a_2.b_2.d));
    }
}
