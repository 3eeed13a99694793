package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Tax rates (IPI, ICMS, ICMS ST) of a product's fiscal classification (NCM) for a destination
 * state, downloaded by the sync.
 */
public class TributacaoConfig extends RealmObject {

    @PrimaryKey
    private String uniqueId;
    private String codNCM;
    private String codProduto;
    private String ufDestino;
    private double aliquotaIPI;
    private double aliquotaICMS;
    private double aliquotaIcmsSt;

    /**
     * The rates that apply to the product in the order.
     */
    /**
     * The rates that apply to the product in the order: the destination state is the customer's.
     * A rate of the product comes before one of its NCM, and one of the state before one without
     * state. Null when none applies.
     */
    public static TributacaoConfig obter(Realm realm, Pedido pedido, Produto produto) {
        if (produto == null)
            return null;
        Cliente cliente = pedido != null ? pedido.getCliente() : null;
        if (cliente == null)
            cliente = PedidoEmEdicao.getInstance().getCliente();
        String uf = cliente != null && cliente.getUf() != null ? cliente.getUf() : "";
        for (String ufDestino : new String[]{uf, ""}) {
            for (String[] chave : new String[][]{{"codProduto", produto.getCodigo()}, {"codNCM", produto.getCodNCM()}}) {
                if (chave[1] == null || chave[1].isEmpty())
                    continue;
                TributacaoConfig config = realm.where(TributacaoConfig.class).equalTo(chave[0], chave[1])
                        .equalTo("ufDestino", ufDestino).findFirst();
                if (config != null)
                    return realm.copyFromRealm(config);
            }
        }
        return null;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCodNCM() {
        return codNCM;
    }

    public void setCodNCM(String codNCM) {
        this.codNCM = codNCM;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getUfDestino() {
        return ufDestino;
    }

    public void setUfDestino(String ufDestino) {
        this.ufDestino = ufDestino;
    }

    public double getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(double aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public double getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(double aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public double getAliquotaIcmsSt() {
        return aliquotaIcmsSt;
    }

    public void setAliquotaIcmsSt(double aliquotaIcmsSt) {
        this.aliquotaIcmsSt = aliquotaIcmsSt;
    }
}
