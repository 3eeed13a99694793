package br.com.fennofen.demander.negocio.impressao.impressao_antiga.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the printing code.
 */
public class ImpressaoBitmapUtils {

    /**
     * Scales the bitmap, keeping its proportions, so that its width ("X") or its height ("Y")
     * becomes tamanho pixels.
     */
    public static Bitmap getProportionalBitmap(Bitmap bitmap, double tamanho, String eixo) {
        double escala;
        if ("X".equalsIgnoreCase(eixo)) {
            escala = tamanho / bitmap.getWidth();
        } else if ("Y".equalsIgnoreCase(eixo)) {
            escala = tamanho / bitmap.getHeight();
        } else {
            throw new IllegalArgumentException("Eixo inválido: " + eixo);
        }
        int largura = Math.max(1, (int) Math.round(bitmap.getWidth() * escala));
        int altura = Math.max(1, (int) Math.round(bitmap.getHeight() * escala));
        return Bitmap.createScaledBitmap(bitmap, largura, altura, true);
    }
}
