package br.com.midavan.prgmedicao.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import br.com.midavan.prgmedicao.R;

/**
 * Shows the splash layout for three seconds, then opens LoginActivity.
 */
public class SplashScreen extends Activity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.splash_screen);

        // The wait runs off the UI thread so the splash still draws.
        Thread minhaThread = new Thread(){
            @Override
            public void run() {

                try{
                    Thread.sleep(3000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }finally {
                    // Se o usuário saiu durante a espera, onPause já fechou a splash: o login não abre
                    if (!isFinishing()) {
                        Intent naoVaiPraHome = new Intent(SplashScreen.this, LoginActivity.class);
                        startActivity(naoVaiPraHome);
                    }
                }
            }
        };
        minhaThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();//Quando eu mudar de activity essa não fica na memoria
    }
}
