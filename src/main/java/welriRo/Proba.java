/*
 * Runs NapraviPosRacun.ZaglavljePosNapravi once, on the POS receipt folder joined with the current
 * receipt number and ".txt", and prints any IOException.
 */
package welriRo;

import draraDor.PutanjeDirektorija;

import java.io.IOException;

import pos_print.NapraviPosRacun;

import postavke.BrojRacuna;

public class Proba {



	public static void main(String[] args) {

		
		try {
			NapraviPosRacun.ZaglavljePosNapravi(PutanjeDirektorija.getRacunFolderPos() +BrojRacuna.getBrojRacuna()  + ".txt" );
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		
		
		

	}

}
