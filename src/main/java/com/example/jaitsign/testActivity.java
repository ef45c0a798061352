package com.example.jaitsign;

import d.d_2;

/**
 * Declares no members of its own.
 */
public class testActivity extends d_2 {

}
