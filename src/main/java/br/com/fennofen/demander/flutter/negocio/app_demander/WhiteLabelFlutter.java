/*
 * Maps a white-label name and an environment URL to one of the fixed company codes, and writes the
 * code into a JSON payload under the key empresaWhiteLabel. Both inputs are trimmed and
 * upper-cased first, so " windel " matches WINDEL, and null is treated as an empty string.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander;

import java.util.Locale;

import org.json.JSONObject;

public final class WhiteLabelFlutter {

    public static final String DEMANDER = "DEMANDER";
    public static final String DEMANDER_HMG = "DEMANDER_HMG";
    public static final String WINDEL = "WINDEL";
    public static final String MODELO_VENCEDOR = "MODELOVENCEDOR";
    public static final String VR_SOFTWARE = "VRSOFTWARE";
    public static final String SNAPON = "SNAPON";
    private static final String CHAVE_EMPRESA_JSON = "empresaWhiteLabel";

    private WhiteLabelFlutter() {
    }

    public static String obterCodigoEmpresa() {
        // Fixed inputs: "FENNOFEN" matches no white label and "PRODUCAO2" has no "HOMOLOG", so this
        // always returns DEMANDER.
        return obterCodigoEmpresa("FENNOFEN", "PRODUCAO2");
    }

    public static String obterCodigoEmpresa(String empresaWhiteLabel, String urlAmbiente) {
        String whitelabelNormalizado = normalizar(empresaWhiteLabel);
        String ambienteNormalizado = normalizar(urlAmbiente);

        if (WINDEL.equals(whitelabelNormalizado)) {
            return WINDEL;
        }

        if (MODELO_VENCEDOR.equals(whitelabelNormalizado)) {
            return MODELO_VENCEDOR;
        }

        // Both the spelling without the underscore and the one with it map to the same code.
        if (VR_SOFTWARE.equals(whitelabelNormalizado) || "VR_SOFTWARE".equals(whitelabelNormalizado)) {
            return VR_SOFTWARE;
        }
        if (SNAPON.equals(whitelabelNormalizado)) {
            return SNAPON;
        }

        // This check comes after the named labels, so ("windel", a URL containing "homolog") still
        // gives WINDEL. An unrecognized label with a homolog URL gives DEMANDER_HMG.
        if (DEMANDER_HMG.equals(whitelabelNormalizado) || isHomologacao(ambienteNormalizado)) {
            return DEMANDER_HMG;
        }

        return DEMANDER;
    }

    public static void aplicarNoJson(JSONObject json) throws Exception {
        // JSONObject.put replaces any value already stored under this key.
        json.put(CHAVE_EMPRESA_JSON, obterCodigoEmpresa());
    }

    private static boolean isHomologacao(String valor) {
        // This is a plain substring test on the upper-cased value. An empty value, which is what
        // null input becomes, gives false.
        return valor.contains("HOMOLOG");
    }

    private static String normalizar(String valor) {
        if (valor == null) {
            return "";
        }
        // Locale.ROOT keeps the upper-casing free of locale-specific rules, such as the Turkish
        // dotted and dotless i.
        return valor.trim().toUpperCase(Locale.ROOT);
    }
}
