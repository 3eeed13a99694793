package br.com.fennofen.demander.aplicacao.base;

import android.os.Build;
import android.util.Log;

import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.framework.base.MyBaseApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Application do app (AndroidManifest). O contexto estatico (getContext) e definido pela base no
 * onCreate, antes de qualquer leitura de Consts, Preferences ou RString.
 */
public class MyApplication extends MyBaseApplication {

    private static final String TAG = "MyApplication";

    /**
     * ABIs para as quais o motor do Flutter e distribuido.
     */
    private static final List<String> ABIS_FLUTTER = Arrays.asList("arm64-v8a", "armeabi-v7a", "x86_64");

    private static Boolean flutterIncompativel;

    @Override
    public void onCreate() {
        super.onCreate();
        flutterIncompativel = calcularFlutterIncompativel();
    }

    public static ClienteFennofen getClienteFennofen() {
        return ClienteFennofenDAO.getInstance().getClienteFennofen();
    }

    /**
     * O aparelho nao roda o Flutter quando nenhuma das ABIs que ele suporta esta disponivel.
     */
    public static boolean isFlutterIncompativel() {
        if (flutterIncompativel == null) {
            flutterIncompativel = calcularFlutterIncompativel();
        }
        return flutterIncompativel;
    }

    private static boolean calcularFlutterIncompativel() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return true;
        }
        for (String abi : abis) {
            if (ABIS_FLUTTER.contains(abi)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Para erros que nao tem tela onde serem exibidos: registra e segue.
     */
    public static void tratarException(Exception e) {
        Log.e(TAG, e != null ? String.valueOf(e.getMessage()) : "null", e);
        MyException.capturarException(e);
    }
}
