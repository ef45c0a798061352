/*
 * Declares an empty AppCompat activity with no behaviour of its own.
 */
package com.example.jaitsign;

import androidx.appcompat.app.AppCompatActivity;

public class testActivity extends AppCompatActivity {

}
