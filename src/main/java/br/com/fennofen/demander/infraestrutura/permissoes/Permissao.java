package br.com.fennofen.demander.infraestrutura.permissoes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.framework.base.MyBaseApplication;

/**
 * Uma permissao de execucao que o aplicativo pede, com o texto que explica ao vendedor por que
 * ela e necessaria. Cada permissao do Android vale a partir de/ate uma versao do sistema; fora
 * dessa faixa ela nao precisa ser pedida e conta como aceita.
 */
public class Permissao {

    private static final int SEM_LIMITE = Integer.MAX_VALUE;

    private final String titulo;
    private final String mensagem;
    private final boolean rejeitada;
    private final List<String> permissoes = new ArrayList<>();

    private Permissao(String titulo, String mensagem, boolean rejeitada) {
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.rejeitada = rejeitada;
    }

    private Permissao com(String permissao, int sdkMinimo, int sdkMaximo) {
        if (Build.VERSION.SDK_INT >= sdkMinimo && Build.VERSION.SDK_INT <= sdkMaximo) {
            permissoes.add(permissao);
        }
        return this;
    }

    private Permissao comLocalizacao() {
        return com(Manifest.permission.ACCESS_FINE_LOCATION, 1, SEM_LIMITE)
                .com(Manifest.permission.ACCESS_COARSE_LOCATION, 1, SEM_LIMITE);
    }

    /** Estado do telefone: so ate o Android 9; das versoes seguintes o app nao le mais o IMEI. */
    public static Permissao READ_PHONE_STATE() {
        return new Permissao("Identificação do aparelho",
                "Para identificar este aparelho junto à empresa, permita o acesso ao estado do telefone.", false)
                .com(Manifest.permission.READ_PHONE_STATE, 1, Build.VERSION_CODES.P);
    }

    /** A mesma permissao, pedida de novo depois de recusada. */
    public static Permissao READ_PHONE_STATE_REJEITADA() {
        return new Permissao("Identificação do aparelho",
                "Sem o acesso ao estado do telefone não é possível identificar este aparelho e entrar no aplicativo. Permita o acesso para continuar.", true)
                .com(Manifest.permission.READ_PHONE_STATE, 1, Build.VERSION_CODES.P);
    }

    public static Permissao ACCESS_LOCATION() {
        return new Permissao("Localização",
                "Para mostrar sua posição no mapa, permita o acesso à localização.", false)
                .comLocalizacao();
    }

    public static Permissao ACCESS_LOCATION_CHECKIN() {
        return new Permissao("Localização",
                "Para registrar o check-in e o check-out das visitas, permita o acesso à localização.", false)
                .comLocalizacao();
    }

    public static Permissao ACCESS_LOCATION_CAPTURA_POSICAO_CLIENTE() {
        return new Permissao("Localização",
                "Para capturar a posição geográfica do cliente, permita o acesso à localização.", false)
                .comLocalizacao();
    }

    public static Permissao ACCESS_LOCATION_ENDERECO_ENTREGA() {
        return new Permissao("Localização",
                "Para localizar o endereço de entrega no mapa a partir da sua posição, permita o acesso à localização.", false)
                .comLocalizacao();
    }

    public static Permissao ACCESS_CAMERA() {
        return new Permissao("Câmera",
                "Para tirar fotos, permita o acesso à câmera.", false)
                .com(Manifest.permission.CAMERA, 1, SEM_LIMITE);
    }

    /** Bluetooth: pedido em execucao a partir do Android 12; antes e concedido na instalacao. */
    public static Permissao ACCESS_BLUETOOTH() {
        return new Permissao("Bluetooth",
                "Para imprimir na impressora bluetooth, permita o acesso aos dispositivos próximos.", false)
                .com(Manifest.permission.BLUETOOTH_CONNECT, Build.VERSION_CODES.S, SEM_LIMITE)
                .com(Manifest.permission.BLUETOOTH_SCAN, Build.VERSION_CODES.S, SEM_LIMITE);
    }

    /** Armazenamento externo: a gravacao ate o Android 10 e a leitura ate o Android 12. */
    public static Permissao WRITE_EXTERNAL_STORAGE_RESTAURAR_BACKUP() {
        return new Permissao("Armazenamento",
                "Para restaurar o backup dos bancos de dados, permita o acesso ao armazenamento.", false)
                .com(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, Build.VERSION_CODES.Q)
                .com(Manifest.permission.READ_EXTERNAL_STORAGE, 1, Build.VERSION_CODES.S_V2);
    }

    /** Todas as permissoes do Android que valem nesta versao do sistema ja foram concedidas. */
    public boolean isPermissaoAceita() {
        return obterPermissoesPendentes(MyBaseApplication.getContext()).isEmpty();
    }

    /** As permissoes do Android desta permissao que ainda nao foram concedidas. */
    public List<String> obterPermissoesPendentes(Context ctx) {
        List<String> pendentes = new ArrayList<>();
        for (String permissao : permissoes) {
            if (ContextCompat.checkSelfPermission(ctx, permissao) != PackageManager.PERMISSION_GRANTED) {
                pendentes.add(permissao);
            }
        }
        return pendentes;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensagem() {
        return mensagem;
    }

    /** Pedida de novo depois de recusada pelo vendedor. */
    public boolean isRejeitada() {
        return rejeitada;
    }
}
