package br.com.fennofen.demander.infraestrutura.permissoes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pede permissoes de execucao. Quando nada falta, executa na hora a acao informada em
 * setExecutarSeNaoPrecisarPermissao; quando falta, explica o motivo num dialogo e pede ao sistema,
 * e a resposta chega no onRequestPermissionsResult da tela com o codigo informado.
 */
public class PermissaoController {

    /** Codigo do pedido de todas as permissoes pendentes (o mesmo do estado do telefone). */
    public static final int REQUEST_CODE_TODAS_PERMISSOES = 8555;

    private Runnable executarSeNaoPrecisarPermissao;

    public PermissaoController setExecutarSeNaoPrecisarPermissao(Runnable executarSeNaoPrecisarPermissao) {
        this.executarSeNaoPrecisarPermissao = executarSeNaoPrecisarPermissao;
        return this;
    }

    /**
     * Pede uma permissao. Obrigatoria: o dialogo nao pode ser dispensado (sem ela a tela nao segue).
     * Opcional: o vendedor pode deixar para depois, e a acao que dependia dela nao e executada.
     */
    public void exibirDialogSolicitarPermissao(Activity activity, Permissao permissao, boolean obrigatoria, int requestCode) {
        List<String> pendentes = permissao.obterPermissoesPendentes(activity);
        if (pendentes.isEmpty()) {
            executarAcao();
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Recusada com "nao perguntar novamente": o sistema nao mostra mais o pedido, so as configuracoes do app.
        boolean bloqueadaPeloSistema = permissao.isRejeitada() && !deveExplicar(activity, pendentes);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(permissao.getTitulo())
                .setMessage(permissao.getMensagem())
                .setCancelable(!obrigatoria);
        if (bloqueadaPeloSistema) {
            builder.setPositiveButton("Abrir configurações", (dialog, which) -> abrirConfiguracoesDoApp(activity));
        } else {
            builder.setPositiveButton("Permitir", (dialog, which) ->
                    ActivityCompat.requestPermissions(activity, pendentes.toArray(new String[0]), requestCode));
        }
        if (!obrigatoria) {
            builder.setNegativeButton("Agora não", null);
        }
        builder.show();
    }

    /**
     * Pede de uma vez as permissoes que o aplicativo usa no dia a dia (estado do telefone,
     * localizacao e camera) que ainda faltam, com o codigo REQUEST_CODE_TODAS_PERMISSOES.
     */
    public void exibirDialogSolicitarTodasPermissoesNaoAceitas(Activity activity) {
        Set<String> pendentes = new LinkedHashSet<>();
        for (Permissao permissao : Arrays.asList(Permissao.READ_PHONE_STATE(), Permissao.ACCESS_LOCATION(), Permissao.ACCESS_CAMERA())) {
            pendentes.addAll(permissao.obterPermissoesPendentes(activity));
        }
        if (pendentes.isEmpty()) {
            executarAcao();
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Permissões")
                .setMessage("Para identificar o aparelho, registrar a localização das visitas e tirar fotos, o aplicativo precisa das permissões a seguir.")
                .setCancelable(false)
                .setPositiveButton("Continuar", (dialog, which) ->
                        ActivityCompat.requestPermissions(activity, new ArrayList<>(pendentes).toArray(new String[0]), REQUEST_CODE_TODAS_PERMISSOES))
                .show();
    }

    private void executarAcao() {
        if (executarSeNaoPrecisarPermissao != null) {
            executarSeNaoPrecisarPermissao.run();
        }
    }

    private static boolean deveExplicar(Activity activity, List<String> pendentes) {
        for (String permissao : pendentes) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissao)) {
                return true;
            }
        }
        return false;
    }

    private static void abrirConfiguracoesDoApp(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
