/*
 * Maps an int kept in preferences to one of four app behaviours. Each behaviour carries whether
 * the Flutter pages open and whether the invite to the new app shows. obterConfiguracaoAtual reads
 * the int, with ANDROID_NATIVO's value as the default, and resolves it through fromValor.
 * fromValor also falls back to ANDROID_NATIVO for a value that matches no constant.
 * salvarConfiguracao writes a constant's int back.
 */
package br.com.fennofen.demander.negocio.autenticacao.enums;

import br.com.fennofen.demander.infraestrutura.util.Preferences;

/**
 * How the app behaves on Android: with its native screens or with the Flutter pages. The
 * value is stored in Preferences.Config.comportamentoAplicativoAndroid (the Flutter page can
 * change it); without a stored, valid value the native screens open.
 */
public enum ComportamentoAplicativoAndroid {

    /**
     * These ints are what gets stored. Changing one makes existing saved settings resolve to
     * another behaviour or to the default.
     */
    ANDROID_NATIVO(0, false, false),
    ANDROID_NATIVO_COM_CONVITE_NOVO_APLICATIVO(1, false, true),
    FLUTTER_COM_RETORNO_ANDROID(2, true, false),
    ESTRUTURA_FLUTTER(3, true, false);

    private final int valor;
    private final boolean usaFlutter;
    private final boolean exibeConviteNovoAplicativo;

    ComportamentoAplicativoAndroid(int valor, boolean usaFlutter, boolean exibeConviteNovoAplicativo) {
        this.valor = valor;
        this.usaFlutter = usaFlutter;
        this.exibeConviteNovoAplicativo = exibeConviteNovoAplicativo;
    }

    private static ComportamentoAplicativoAndroid padrao() {
        return ANDROID_NATIVO;
    }

    public static ComportamentoAplicativoAndroid obterConfiguracaoAtual() {
        // A stored 2 gives FLUTTER_COM_RETORNO_ANDROID. A stored 7 matches nothing in fromValor
        // and gives ANDROID_NATIVO.
        int valorSalvo = Preferences.getPreferenceAsInt(Preferences.Config.comportamentoAplicativoAndroid, padrao().getValor());
        return fromValor(valorSalvo);
    }

    public static void salvarConfiguracao(ComportamentoAplicativoAndroid comportamento) {
        Preferences.SavePreference(Preferences.Config.comportamentoAplicativoAndroid, comportamento.getValor());
    }

    /** An unknown value gives the default. */
    private static ComportamentoAplicativoAndroid fromValor(Integer valor) {
        if (valor != null) {
            for (ComportamentoAplicativoAndroid comportamento : values()) {
                // The Integer is unboxed for this comparison, and the null check above prevents
                // that from failing.
                if (comportamento.valor == valor) {
                    return comportamento;
                }
            }
        }
        return padrao();
    }

    /**
     * This uses the same matching as fromValor but without a fallback. A caller can therefore
     * reject an unknown value instead of quietly getting the default.
     */
    public static boolean isValorValido(Integer valor) {
        if (valor == null) {
            return false;
        }
        for (ComportamentoAplicativoAndroid comportamento : values()) {
            if (comportamento.valor == valor) {
                return true;
            }
        }
        return false;
    }

    public int getValor() {
        return valor;
    }

    public boolean deveUsarFlutter() {
        return usaFlutter;
    }

    public boolean deveExibirConviteNovoAplicativo() {
        return exibeConviteNovoAplicativo;
    }
}
