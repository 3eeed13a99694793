package br.com.fennofen.demander.flutter.negocio.indicadores_tela_inicial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.flutter.base.MyFlutterEngineCache;
import br.com.fennofen.demander.flutter.negocio.app_demander.FlutterConsts;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.configuracao.LeitorConfigChaveValor;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The main screen's indicators panel: a Flutter view in the logo's place, on a cached engine,
 * shown when the company's setting comportamentoPainelIndicadores asks for the Flutter panel and
 * the device runs Flutter. The panel reloads its data on request (after a sync, for instance).
 */
public class FlutterIndicadoresViewController {

    public static final int COMPORTAMENTO_PAINEL_FLUTTER = 1;
    public static final String CANAL = "indicadores_tela_inicial";

    private Activity activity;
    private ExclusiveAppComponent<Activity> exclusiveAppComponent;
    private FlutterEngine engine;
    private FlutterView flutterView;
    private MethodChannel channel;
    private boolean atualizarNaProximaRecarga;

    public FlutterIndicadoresViewController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FlutterIndicadoresViewController setExclusiveAppComponent(ExclusiveAppComponent<Activity> exclusiveAppComponent) {
        this.exclusiveAppComponent = exclusiveAppComponent;
        return this;
    }

    public boolean condicaoParaHabilitar() {
        return !MyApplication.isFlutterIncompativel()
                && LeitorConfigChaveValor.carregar().obterInt(Consts.COMPORTAMENTO_PAINEL_INDICADORES, 0) == COMPORTAMENTO_PAINEL_FLUTTER;
    }

    /**
     * On the screen's resume: the panel already shown is attached to the screen again, and reloads
     * when a reload was asked for meanwhile.
     */
    public void inicializar() {
        if (flutterView == null) {
            return;
        }
        anexarAoComponente();
        if (atualizarNaProximaRecarga) {
            recarregarViewFlutter();
        }
    }

    public void inicializarOuRecarregar() {
        if (flutterView == null) {
            criarViewFlutter();
        } else {
            recarregarViewFlutter();
        }
    }

    private void criarViewFlutter() {
        engine = MyFlutterEngineCache.obterOuCriar(activity, MyFlutterEngineCache.ENGINE_INDICADORES_TELA_INICIAL);
        channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), CANAL);
        channel.invokeMethod("inicializarAppDemander", FlutterConsts.obterJsonParametrosDefault().toString());

        flutterView = new FlutterView(activity);
        flutterView.attachToFlutterEngine(engine);
        anexarAoComponente();

        View logo = activity.findViewById(R.id.imgLogo);
        ViewGroup pai = (ViewGroup) logo.getParent();
        pai.addView(flutterView, pai.indexOfChild(logo),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        atualizarNaProximaRecarga = false;
    }

    private void anexarAoComponente() {
        if (exclusiveAppComponent != null) {
            engine.getActivityControlSurface().attachToActivity(exclusiveAppComponent,
                    activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null);
        }
    }

    /** The panel asks Dart to reload its data; a hidden panel is shown again. */
    public void recarregarViewFlutter() {
        if (flutterView == null) {
            return;
        }
        flutterView.setVisibility(View.VISIBLE);
        channel.invokeMethod("recarregarIndicadores", FlutterConsts.obterJsonParametrosDefault().toString());
        atualizarNaProximaRecarga = false;
    }

    public void forcarAtualizacaoNaProximaRecarga() {
        atualizarNaProximaRecarga = true;
    }

    public void ocultarViewFlutter() {
        if (flutterView != null) {
            flutterView.setVisibility(View.GONE);
        }
    }

    /** The setting was turned off: the panel leaves the screen and its engine is released. */
    public void executarSeNaoEstiverMaisHabilitado() {
        if (flutterView == null) {
            return;
        }
        ViewGroup pai = (ViewGroup) flutterView.getParent();
        if (pai != null) {
            pai.removeView(flutterView);
        }
        flutterView.detachFromFlutterEngine();
        engine.getActivityControlSurface().detachFromActivity();
        MyFlutterEngineCache.destruir(MyFlutterEngineCache.ENGINE_INDICADORES_TELA_INICIAL);
        flutterView = null;
        channel = null;
        engine = null;
    }
}
