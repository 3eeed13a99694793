package br.com.fennofen.demander.negocio.checkin;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;

/**
 * Check-in and check-out events of the visit route.
 */
public class CheckinUtils {

    /** Whether a check-in of the selected seller still waits for its check-out. */
    public boolean precisaCadastrarCheckout() {
        throw new UnsupportedOperationException("issue 6");
    }

    /** Whether the seller, at posicaoAtual, is close enough to the customer to check in. */
    public boolean podeFazerCheckIn(Cliente cliente, LatLng posicaoAtual) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void efetuarCheckIn(Activity activity, Cliente cliente, double latitude, double longitude) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void cadastrarCheckout(Activity activity, Cliente cliente) {
        throw new UnsupportedOperationException("issue 6");
    }

    public Cliente obterClienteComCheckoutPendente(Vendedor vendedor) {
        throw new UnsupportedOperationException("issue 6");
    }
}
