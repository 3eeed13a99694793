/*
 * Holds one captured position: latitude and longitude, the name of the provider that gave the fix,
 * and when it was captured.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.Date;

public class PosicaoGeografica implements Serializable {

    /**
     * Coordinates are kept as text, so any numeric parsing is left to whoever reads them.
     */
    private String latitude;
    private String longitude;
    private String provider;
    private Date dataHoraCaptura;

    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public Date getDataHoraCaptura() { return dataHoraCaptura; }
    public void setDataHoraCaptura(Date dataHoraCaptura) { this.dataHoraCaptura = dataHoraCaptura; }
}
