package br.com.fennofen.demander.aplicacao.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONException;
import org.json.JSONObject;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.flutter.negocio.grade_produto.GradeProdutoController;

/**
 * Coloca o leiaute das telas respeitando as barras do sistema: quando o Android 15 (SDK 35) faz a
 * janela ocupar a tela inteira, o conteudo recebe como margem interna o espaco das barras.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    public static void setContentView(Activity activity, int layoutResId) {
        setContentView(activity, layoutResId, true);
    }

    /**
     * @param respeitarBarrasDoSistema false para as telas que tratam o espaco das barras sozinhas.
     */
    public static void setContentView(Activity activity, int layoutResId, boolean respeitarBarrasDoSistema) {
        activity.setContentView(layoutResId);
        if (respeitarBarrasDoSistema) {
            aplicarEspacoDasBarrasDoSistema(activity);
        }
    }

    /**
     * Para telas que nao usam setContentView daqui (Flutter): desenha atras das barras so no SDK
     * em que isso e obrigatorio, e nos demais mantem o encaixe padrao.
     */
    public static void prepararJanelaParaSdkAtual(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(window, !isSdkComTelaInteiraObrigatoria(activity));
    }

    /**
     * Volta a janela ao encaixe padrao, com o conteudo entre as barras do sistema.
     */
    public static void restaurarEncaixeDasBarrasDoSistema(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(window, true);
        View conteudo = obterRaizDoConteudo(activity);
        if (conteudo != null) {
            ViewCompat.setOnApplyWindowInsetsListener(conteudo, null);
            ViewCompat.requestApplyInsets(conteudo);
        }
    }

    /**
     * Depois de mudar o que fica sob as barras do sistema (ex.: troca de aba), pede que a janela
     * reaplique o espaco das barras e refaca o leiaute.
     */
    public static void solicitarNovoLeiauteDaJanela(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        ViewCompat.requestApplyInsets(decor);
        decor.requestLayout();
    }

    /**
     * Abre a pagina Flutter da grade do produto, com retorno em GradeProdutoController.REQUEST_CODE.
     */
    public static void abrirTelaGradeProdutoFlutter(Activity activity, Produto produto,
                                                    GradeProdutoController.TipoTelaEntrada tipoTelaEntrada) {
        try {
            JSONObject parametros = new JSONObject()
                    .put("codProduto", produto.getCodigo())
                    .put("tipoTelaEntrada", tipoTelaEntrada.name());
            AbrirPageGenerica.abrirParaResultado(activity, GradeProdutoController.PAGINA, parametros,
                    GradeProdutoController.REQUEST_CODE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * O Android 15 so impoe a tela inteira aos apps compilados para ele (targetSdk 35 ou mais).
     */
    private static boolean isSdkComTelaInteiraObrigatoria(Activity activity) {
        return Build.VERSION.SDK_INT >= 35 && activity.getApplicationInfo().targetSdkVersion >= 35;
    }

    private static View obterRaizDoConteudo(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            return ((ViewGroup) content).getChildAt(0);
        }
        return null;
    }

    private static void aplicarEspacoDasBarrasDoSistema(Activity activity) {
        if (!isSdkComTelaInteiraObrigatoria(activity)) {
            return;
        }
        View raiz = obterRaizDoConteudo(activity);
        if (raiz == null) {
            return;
        }
        final int esquerda = raiz.getPaddingLeft();
        final int topo = raiz.getPaddingTop();
        final int direita = raiz.getPaddingRight();
        final int base = raiz.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(raiz, (v, insets) -> {
            Insets barras = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
            v.setPadding(esquerda + barras.left, topo + barras.top, direita + barras.right, base + barras.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(raiz);
    }
}
