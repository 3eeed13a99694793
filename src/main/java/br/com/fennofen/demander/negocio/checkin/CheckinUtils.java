package br.com.fennofen.demander.negocio.checkin;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.provider.MediaStore;
import android.view.Gravity;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.model.LatLng;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Check-in and check-out events of the visit route. A check-in is an Evento (checkin) of the
 * selected seller; when the seller must check out it stays open until the check-out closes it.
 */
public class CheckinUtils {

    /** Whether a check-in of the selected seller still waits for its check-out. */
    public boolean precisaCadastrarCheckout() {
        return obterCheckinPendente(Util.getVendedorSelecionado()) != null;
    }

    /**
     * Whether the seller, at posicaoAtual, is close enough to the customer to check in: within the
     * company's radius (checkinRaio, meters; 0 lets any distance), measured to the customer's
     * coordinates. A customer without coordinates can only be checked in without a radius.
     */
    public boolean podeFazerCheckIn(Cliente cliente, LatLng posicaoAtual) {
        if (cliente == null || posicaoAtual == null) {
            return false;
        }
        int raio = ConfiguracoesAdicionais.getInstance().obterCheckinRaio();
        if (raio <= 0) {
            return true;
        }
        LatLng posicaoCliente = obterPosicao(cliente);
        if (posicaoCliente == null) {
            return false;
        }
        float[] distancia = new float[1];
        Location.distanceBetween(posicaoAtual.latitude, posicaoAtual.longitude, posicaoCliente.latitude, posicaoCliente.longitude, distancia);
        return distancia[0] <= raio;
    }

    /**
     * Records the check-in at the customer, marked for export, with the photo just taken when the
     * seller must take one. Without the check-out requirement it is closed at once.
     */
    public void efetuarCheckIn(Activity activity, Cliente cliente, double latitude, double longitude) {
        Vendedor vendedor = Util.getVendedorSelecionado();
        Date agora = new Date();
        Evento evento = new Evento();
        evento.setUniqueId(UUID.randomUUID().toString());
        evento.setCodVendedor(vendedor.getCodigo());
        evento.setUniqueIdCliente(cliente.getUniqueId());
        evento.setCodCliente(cliente.getCodigo());
        evento.setNomeCliente(cliente.getDescricaoParaExibirNosBotoes());
        evento.setDescTipoEvento(RString.obter(R.string.checkin));
        evento.setDescricao(RString.obter(R.string.checkin) + " - " + cliente.getDescricaoParaExibirNosBotoes());
        evento.setDataInclusao(agora);
        evento.setDataAgendamento(agora);
        evento.setCheckin(true);
        evento.setLatitude(String.valueOf(latitude));
        evento.setLongitude(String.valueOf(longitude));
        if (!vendedor.isExigeCheckout()) {
            evento.setEncerrado(true);
            evento.setDataEncerramento(agora);
        }
        File fotoTirada = DirectoryUtils.getFotoEventoCheckinTemp();
        if (Vendedor.exigeFotoNoCadastroDeEvento() && fotoTirada.length() > 0) {
            File foto = DirectoryUtils.getFotoEvento(evento.getUniqueId());
            if (fotoTirada.renameTo(foto)) {
                evento.setCaminhoFoto(foto.getAbsolutePath());
            }
        }
        evento.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(evento));
        }
        MyToast.longoComFundoPreto(RString.obter(R.string.checkin_realizado), Gravity.BOTTOM);
    }

    /** Closes the customer's open check-in, marked for export. */
    public void cadastrarCheckout(Activity activity, Cliente cliente) {
        boolean encerrou;
        try (Realm realm = RealmUtils.getRealm()) {
            Evento checkin = Evento.obterUltimoEventoCheckinDoCliente(realm, cliente.getUniqueId());
            encerrou = checkin != null;
            if (encerrou) {
                realm.executeTransaction(r -> {
                    checkin.setEncerrado(true);
                    checkin.setDataEncerramento(new Date());
                    checkin.setPrecisaExportar(true);
                });
            }
        }
        MyToast.longoComFundoPreto(RString.obter(encerrou ? R.string.checkout_realizado : R.string.nenhum_checkin_pendente), Gravity.BOTTOM);
    }

    public Cliente obterClienteComCheckoutPendente(Vendedor vendedor) {
        Evento checkin = obterCheckinPendente(vendedor);
        return checkin == null ? null : ClienteDAO.getInstance().FindOneByUniqueId(checkin.getUniqueIdCliente());
    }

    private Evento obterCheckinPendente(Vendedor vendedor) {
        if (vendedor == null) {
            return null;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            Evento checkin = realm.where(Evento.class)
                    .equalTo("codVendedor", vendedor.getCodigo())
                    .equalTo("checkin", true)
                    .equalTo("encerrado", false)
                    .equalTo("ativo", true)
                    .findFirst();
            return checkin == null ? null : realm.copyFromRealm(checkin);
        }
    }

    /** The camera intent that writes the check-in photo into its temporary file. */
    public static Intent criarIntentFotoCheckin(Activity activity) throws IOException {
        File arquivo = DirectoryUtils.getFotoEventoCheckinTemp();
        if (!arquivo.exists()) {
            arquivo.createNewFile();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "br.com.fennofen.demander2.provider", arquivo));
        return intent;
    }

    /** The customer's coordinates, or null when it has none. */
    public static LatLng obterPosicao(Cliente cliente) {
        try {
            return new LatLng(Double.parseDouble(cliente.getLatitude().trim().replace(',', '.')),
                    Double.parseDouble(cliente.getLongitude().trim().replace(',', '.')));
        } catch (Exception e) {
            return null;
        }
    }
}
