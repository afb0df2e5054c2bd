package com.prirelia.editor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prirelia.editor.databinding.ActivityTrialBinding

/**
 * The library's trial screen: its fragment container hosts the trial navigation graph, which
 * starts at the rich text editor.
 */
class TrialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityTrialBinding.inflate(layoutInflater).root)
    }
}
