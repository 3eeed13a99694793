/*
 * Singleton image loader with a chained API: load creates a Requisicao, error sets the fallback
 * image and into carries out the load. Files are decoded on a two-thread pool, reduced in size,
 * and cached in an LruCache bounded in bytes. The cache key is the file's path plus its
 * last-modified time, so a file that is rewritten misses the cache. Each ImageView's tag holds the
 * key of its latest request, and the main-thread callback applies a bitmap only if the tag still
 * matches, so a recycled row never shows an earlier row's image.
 */
package br.com.fennofen.demander.aplicacao.extensoes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carregador de imagens das listagens: le o arquivo fora da thread principal, reduzido ao tamanho
 * maximo, guarda em cache e coloca na ImageView se ela ainda espera a mesma imagem (linhas
 * recicladas). Sem arquivo, ou com erro de leitura, mostra a imagem de erro.
 *
 * MPicasso.getInstance().picasso().load(arquivo).error(R.drawable.x).into(imageView)
 */
public class MPicasso {

    /**
     * A side is halved while half of it still reaches this size.
     */
    private static final int TAMANHO_MAXIMO_PX = 1024;

    private static MPicasso instance;

    /**
     * At most two decodes run at once; further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler principal = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String chave, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private MPicasso() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MPicasso getInstance() {
        if (instance == null) {
            instance = new MPicasso();
        }
        return instance;
    }

    /**
     * Returns the same object so calls can be chained as picasso().load(...).
     */
    public MPicasso picasso() {
        return this;
    }

    public Requisicao load(File arquivo) {
        return new Requisicao(arquivo, 0);
    }

    public Requisicao load(int drawableResId) {
        return new Requisicao(null, drawableResId);
    }

    public void limparCache() {
        cache.evictAll();
    }

    public class Requisicao {
        private final File arquivo;
        private final int drawableResId;
        private int erroResId;

        private Requisicao(File arquivo, int drawableResId) {
            this.arquivo = arquivo;
            this.drawableResId = drawableResId;
        }

        public Requisicao error(int erroResId) {
            this.erroResId = erroResId;
            return this;
        }

        public void into(final ImageView imageView) {
            if (imageView == null) {
                return;
            }
            if (arquivo == null) {
                // Clearing the tag stops a pending file load for this view from overwriting the
                // resource image.
                imageView.setTag(null);
                // A drawable request takes precedence over the error image; with neither set, the
                // view is left unchanged.
                if (drawableResId != 0) {
                    imageView.setImageResource(drawableResId);
                } else if (erroResId != 0) {
                    imageView.setImageResource(erroResId);
                }
                return;
            }

            final String chave = arquivo.getAbsolutePath() + "#" + arquivo.lastModified();
            imageView.setTag(chave);
            Bitmap emCache = cache.get(chave);
            // A cache hit is applied on the calling thread, with no background work.
            if (emCache != null) {
                imageView.setImageBitmap(emCache);
                return;
            }

            executor.execute(() -> {
                final Bitmap bitmap = decodificar(arquivo);
                if (bitmap != null) {
                    // Failed decodes are not cached, so the next request tries the file again.
                    cache.put(chave, bitmap);
                }
                principal.post(() -> {
                    // A different tag means the view has since been bound to another image or to a
                    // resource.
                    if (!chave.equals(imageView.getTag())) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else if (erroResId != 0) {
                        imageView.setImageResource(erroResId);
                    }
                });
            });
        }
    }

    static Bitmap decodificar(File arquivo) {
        if (!arquivo.exists()) {
            return null;
        }
        BitmapFactory.Options limites = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        limites.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(arquivo.getAbsolutePath(), limites);
        int escala = 1;
        // For example, a 4000x3000 image stops at escala 2, because 4000/4 and 3000/4 are both
        // under 1024, and decodes to 2000x1500. If the header cannot be read, the sizes are -1,
        // the loop does not run and the second decode gives null, which leads to the error image.
        while (limites.outWidth / (escala * 2) >= TAMANHO_MAXIMO_PX || limites.outHeight / (escala * 2) >= TAMANHO_MAXIMO_PX) {
            escala *= 2;
        }
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inSampleSize = escala;
        return BitmapFactory.decodeFile(arquivo.getAbsolutePath(), opcoes);
    }
}
